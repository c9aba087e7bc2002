/*
 * Creates TimelineSnippetProvider objects for dagger from three providers: a TimelineStore, a
 * SnippetMetadataStore and a ProjectManager. The constructor and create only keep the providers,
 * and get() resolves all three each time it runs, passing them to newInstance, which calls the
 * constructor. Each get() therefore returns a new object.
 */
package co.torrolia.android.mashing.arbitraryselection.timeline;

import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;

public final class TimelineSelectionFactory implements dagger.internal.Factory<TimelineSnippetProvider>
{
    private final javax.inject.Provider<TimelineStore> yearProvider;
    private final javax.inject.Provider<SnippetMetadataStore> selectionProvider;
    private final javax.inject.Provider<ProjectManager> dataProvider;

    public TimelineSelectionFactory(javax.inject.Provider<TimelineStore> yearProvider, javax.inject.Provider<SnippetMetadataStore> selectionProvider, javax.inject.Provider<ProjectManager> dataProvider)
    {
        this.yearProvider = yearProvider;
        this.selectionProvider = selectionProvider;
        this.dataProvider = dataProvider;
    }

    @Override
    public TimelineSnippetProvider get()
    {
        // Providers are resolved in constructor-parameter order, TimelineStore, then
        // SnippetMetadataStore, then ProjectManager, matching newInstance's signature.
        return newInstance(yearProvider.get(), selectionProvider.get(), dataProvider.get());
    }

    public static TimelineSelectionFactory create(javax.inject.Provider<TimelineStore> yearProvider, javax.inject.Provider<SnippetMetadataStore> selectionProvider, javax.inject.Provider<ProjectManager> dataProvider)
    {
        return new TimelineSelectionFactory(yearProvider, selectionProvider, dataProvider);
    }

    public static TimelineSnippetProvider newInstance(TimelineStore yearProvider, SnippetMetadataStore selectionProvider, ProjectManager dataProvider)
    {
        return new TimelineSnippetProvider(yearProvider, selectionProvider, dataProvider);
    }
}
