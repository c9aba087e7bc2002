/*
 * Creates TimelineSelectionModel objects for dagger, each built by newInstance around a
 * TimelineSnippetProvider fetched from the held provider at get() time.
 */
package co.torrolia.android.mashing.arbitraryselection.timeline;

public final class TimelineSelectionModelFactory implements dagger.internal.Factory<TimelineSelectionModel>
{
    private final javax.inject.Provider<TimelineSnippetProvider> builderProvider;

    public TimelineSelectionModelFactory(javax.inject.Provider<TimelineSnippetProvider> builderProvider)
    {
        this.builderProvider = builderProvider;
    }

    @Override
    public TimelineSelectionModel get()
    {
        // A new model is made per call, and whether models share one TimelineSnippetProvider
        // depends on that provider.
        return newInstance(builderProvider.get());
    }

    public static TimelineSelectionModelFactory create(javax.inject.Provider<TimelineSnippetProvider> builderProvider)
    {
        return new TimelineSelectionModelFactory(builderProvider);
    }

    public static TimelineSelectionModel newInstance(TimelineSnippetProvider builderProvider)
    {
        return new TimelineSelectionModel(builderProvider);
    }
}
