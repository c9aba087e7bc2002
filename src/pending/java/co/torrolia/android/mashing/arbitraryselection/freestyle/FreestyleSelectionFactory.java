package co.torrolia.android.mashing.arbitraryselection.freestyle;

/**
 * Builds FreestyleArbitrarySelectionModel from a FreestyleSnippetSource.
 */
public final class FreestyleSelectionFactory implements f.a.b<FreestyleArbitrarySelectionModel>
{
    private final h.a.a<FreestyleSnippetSource> modelProvider;

    public FreestyleSelectionFactory(h.a.a<FreestyleSnippetSource> modelProvider)
    {
        this.modelProvider = modelProvider;
    }

    /**
     * Each call creates a new model and asks modelProvider again; no instance is kept here.
     */
    @Override
    public FreestyleArbitrarySelectionModel get()
    {
        return newInstance(modelProvider.get());
    }

    public static FreestyleSelectionFactory create(h.a.a<FreestyleSnippetSource> modelProvider)
    {
        return new FreestyleSelectionFactory(modelProvider);
    }

    /**
     * For callers that already hold a FreestyleSnippetSource.
     */
    public static FreestyleArbitrarySelectionModel newInstance(FreestyleSnippetSource modelProvider)
    {
        return new FreestyleArbitrarySelectionModel(modelProvider);
    }
}
