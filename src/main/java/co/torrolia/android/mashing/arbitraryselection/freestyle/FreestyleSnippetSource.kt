/*
 * Supplies the shared snippet-item loader with the snippets of one freestyle project, which it
 * finds by id in the project manager.
 */
package co.torrolia.android.mashing.arbitraryselection.freestyle

import co.torrolia.android.entities.FreestyleProject
import co.torrolia.android.entities.Snippet
import co.torrolia.android.mashing.arbitraryselection.model.SnippetItemLoader
import co.torrolia.android.projects.ProjectManager
import co.torrolia.android.projects.SnippetMetadataStore

class FreestyleSnippetSource(
  metadataStore: SnippetMetadataStore,
  private val dataStore: ProjectManager
) : SnippetItemLoader(metadataStore, dataStore) {

  override fun getSnippets(projectId: Int): List<Snippet> {
    // Throws IllegalStateException when the id is unknown or the project is not a
    // FreestyleProject; otherwise all its snippets are returned.
    val project = dataStore.findProjectById(projectId)
      ?.let { runCatching { it as? FreestyleProject }.getOrNull() }
      ?: throw IllegalStateException("Project $projectId cannot be found, or is not a Freestyle!")
    return project.allSnippets()
  }
}
