/*
 * Collapses project and snippet lists so equal elements appear once, working on the default
 * dispatcher. Both methods walk the input in order and look each item up in the growing result
 * with indexOf, so which items count as duplicates rests on each type's equals. When a duplicate
 * turns up, the fuller copy is kept.
 */
package co.torrolia.android.migration.drive

import co.torrolia.android.common.ktx.replaceAt
import co.torrolia.android.migration.model.MigrationProject
import co.torrolia.android.migration.model.snippet.MigrationSnippet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MigrationGDriveDeduplicator {
    suspend fun deduplicateProjectsList(allProjectsList: List<MigrationProject>): List<MigrationProject> {
        return withContext(Dispatchers.Default) {
            val resultList: MutableList<MigrationProject> = mutableListOf()
            for (item in allProjectsList) {
                val indexOfElement = resultList.indexOf(item)
                if (indexOfElement == -1) {
                    // A project with no snippets is dropped when first seen, and a later empty
                    // duplicate never replaces a kept one, because zero snippets can't exceed a
                    // kept count.
                    if (item.snippets.isNotEmpty()) {
                        resultList.add(item)
                    }
                } else if (item.snippets.size > resultList[indexOfElement].snippets.size) {
                    resultList.replaceAt(indexOfElement, item)
                }
            }
            return@withContext resultList
        }
    }

    suspend fun deduplicateSnippetsList(allSnippetsList: List<MigrationSnippet>): List<MigrationSnippet> {
        return withContext(Dispatchers.Default) {
            val resultList: MutableList<MigrationSnippet> = mutableListOf()
            for (item in allSnippetsList) {
                val indexOfElement = resultList.indexOf(item)
                if (indexOfElement == -1) {
                    resultList.add(item)
                } else {
                    val actualSize =
                        resultList[indexOfElement].getVideoSize() + resultList[indexOfElement].getThumbnailSize()
                    val currentSize = item.getVideoSize() + item.getThumbnailSize()
                    // The combined video and thumbnail size decides the winner, and on a tie the
                    // earlier item stays: a kept 10 + 2 against a new 9 + 3 gives 12 vs 12, so no
                    // replacement.
                    if (currentSize > actualSize) {
                        resultList.replaceAt(indexOfElement, item)
                    }
                }
            }
            return@withContext resultList
        }
    }
}
