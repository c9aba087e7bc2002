/*
 * Supplies the snippets for the timeline selection screen. It reads them per project from
 * timelineStore and passes the metadata and project stores on to SnippetItemLoader.
 */
package co.torrolia.android.mashing.arbitraryselection.timeline

import co.torrolia.android.entities.Snippet
import co.torrolia.android.mashing.arbitraryselection.model.SnippetItemLoader
import co.torrolia.android.projects.ProjectManager
import co.torrolia.android.projects.SnippetMetadataStore
import co.torrolia.android.projects.TimelineStore

class TimelineSnippetProvider(
    private val timelineStore: TimelineStore,
    metadataStore: SnippetMetadataStore,
    dataStore: ProjectManager,
) : SnippetItemLoader(metadataStore, dataStore) {

    override fun getSnippets(projectId: Int): List<Snippet> {
        return timelineStore.getSnippets(projectId)
    }
}
