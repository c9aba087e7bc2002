/*
 * Turns a project's snippets into SnippetItems. Subclasses choose which snippets appear by
 * implementing getSnippets. Each snippet is combined with its stored metadata and its thumbnail
 * file, both looked up by the same project position.
 */
package co.torrolia.android.mashing.arbitraryselection.model

import co.torrolia.android.common.ktx.parseAsDateTime
import co.torrolia.android.entities.Snippet
import co.torrolia.android.projects.ProjectManager
import co.torrolia.android.projects.SnippetMetadataStore

abstract class SnippetItemLoader(
    private val metadataStore: SnippetMetadataStore,
    private val dataStore: ProjectManager
) {

    protected abstract fun getSnippets(projectPosition: Int): List<Snippet>

    fun getSnippetItems(projectPosition: Int) = getSnippets(projectPosition).map { toSnippetItem(it, projectPosition) }

    private fun toSnippetItem(snippet: Snippet, projectPosition: Int): SnippetItem {
        val metadata = metadataStore.getMetadata(snippet.key, projectPosition)
        val outputFile = dataStore.getThumbnailFile(snippet, projectPosition)

        // A null or blank dateKey leaves the date null, so the tile shows no day label.
        val snippetDate = metadata.dateKey?.takeIf { it.isNotBlank() }?.parseAsDateTime()
        // isSelected keeps its default, so every loaded item starts unselected.
        return SnippetItem(
            id = snippet.key,
            thumbnail = outputFile,
            date = snippetDate?.toLocalDate(),
            isPrivate = metadata.isPrivate
        )
    }
}
