/*
 * Creates FreestyleArbitrarySelectionModel objects for dagger, each wrapping a
 * FreestyleSnippetSource that get() fetches from the held provider on every call. newInstance
 * builds one from a source the caller already has.
 */
package co.torrolia.android.mashing.arbitraryselection.freestyle;

public final class FreestyleSelectionFactory implements dagger.internal.Factory<FreestyleArbitrarySelectionModel>
{
    private final javax.inject.Provider<FreestyleSnippetSource> modelProvider;

    public FreestyleSelectionFactory(javax.inject.Provider<FreestyleSnippetSource> modelProvider)
    {
        this.modelProvider = modelProvider;
    }

    @Override
    public FreestyleArbitrarySelectionModel get()
    {
        // Each call makes a new model, and whether models share one source is up to the provider.
        return newInstance(modelProvider.get());
    }

    public static FreestyleSelectionFactory create(javax.inject.Provider<FreestyleSnippetSource> modelProvider)
    {
        return new FreestyleSelectionFactory(modelProvider);
    }

    public static FreestyleArbitrarySelectionModel newInstance(FreestyleSnippetSource modelProvider)
    {
        return new FreestyleArbitrarySelectionModel(modelProvider);
    }
}
