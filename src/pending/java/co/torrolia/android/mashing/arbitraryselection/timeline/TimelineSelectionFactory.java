package co.torrolia.android.mashing.arbitraryselection.timeline;

import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;

/**
 * Builds TimelineSnippetProvider from a TimelineStore, a SnippetMetadataStore and a
 * ProjectManager.
 */
public final class TimelineSelectionFactory implements f.a.b<TimelineSnippetProvider>
{
    private final h.a.a<TimelineStore> yearProvider;
    private final h.a.a<SnippetMetadataStore> selectionProvider;
    private final h.a.a<ProjectManager> dataProvider;

    public TimelineSelectionFactory(h.a.a<TimelineStore> yearProvider, h.a.a<SnippetMetadataStore> selectionProvider, h.a.a<ProjectManager> dataProvider)
    {
        this.yearProvider = yearProvider;
        this.selectionProvider = selectionProvider;
        this.dataProvider = dataProvider;
    }

    /**
     * Each call creates a new provider and fetches all three dependencies afresh; none are cached
     * here.
     */
    @Override
    public TimelineSnippetProvider get()
    {
        return newInstance(yearProvider.get(), selectionProvider.get(), dataProvider.get());
    }

    public static TimelineSelectionFactory create(h.a.a<TimelineStore> yearProvider, h.a.a<SnippetMetadataStore> selectionProvider, h.a.a<ProjectManager> dataProvider)
    {
        return new TimelineSelectionFactory(yearProvider, selectionProvider, dataProvider);
    }

    /**
     * Arguments pass straight through in this order: TimelineStore, SnippetMetadataStore,
     * ProjectManager.
     */
    public static TimelineSnippetProvider newInstance(TimelineStore yearProvider, SnippetMetadataStore selectionProvider, ProjectManager dataProvider)
    {
        return new TimelineSnippetProvider(yearProvider, selectionProvider, dataProvider);
    }
}
