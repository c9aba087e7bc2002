package co.torrolia.android.mashing.arbitraryselection.timeline;

/**
 * Builds TimelineSelectionModel from a TimelineSnippetProvider.
 */
public final class TimelineSelectionModelFactory implements f.a.b<TimelineSelectionModel>
{
    private final h.a.a<TimelineSnippetProvider> builderProvider;

    public TimelineSelectionModelFactory(h.a.a<TimelineSnippetProvider> builderProvider)
    {
        this.builderProvider = builderProvider;
    }

    /**
     * Each call creates a new model and asks builderProvider again; no instance is kept here.
     */
    @Override
    public TimelineSelectionModel get()
    {
        return newInstance(builderProvider.get());
    }

    public static TimelineSelectionModelFactory create(h.a.a<TimelineSnippetProvider> builderProvider)
    {
        return new TimelineSelectionModelFactory(builderProvider);
    }

    /**
     * For callers that already hold a TimelineSnippetProvider.
     */
    public static TimelineSelectionModel newInstance(TimelineSnippetProvider builderProvider)
    {
        return new TimelineSelectionModel(builderProvider);
    }
}
