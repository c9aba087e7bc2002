/*
 * Selection logic for the timeline grid. It splits snippets into month groups and toggles a whole
 * group at once through a queued state update. Private snippets stay unselected while private
 * items are locked.
 */
package co.torrolia.android.mashing.arbitraryselection.timeline

import co.torrolia.android.common.ktx.copy
import co.torrolia.android.common.ktx.indexOfOrNull
import co.torrolia.android.common.ktx.replaceAt
import co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionModel
import co.torrolia.android.mashing.arbitraryselection.SelectionModelState
import co.torrolia.android.mashing.arbitraryselection.model.SnippetItem

class TimelineSelectionModel(provider: TimelineSnippetProvider) : ArbitrarySelectionModel(provider) {

    /**
     * Public snippets can always be selected; private ones only while isPrivateLocked is false.
     */
    private fun SelectionModelState.isSelectable(snippet: SnippetItem) = when {
        !snippet.isPrivate -> true
        snippet.isPrivate && !this.isPrivateLocked -> true
        else -> false
    }

    fun groupSnippetsByMonth(items: List<SnippetItem>): List<Pair<String, List<SnippetItem>>> {
        val uniqueItems = items.filter { it.date != null }
        val map = linkedMapOf<String, MutableList<SnippetItem>>()
        for (item in uniqueItems) {
            // Snippets whose formatted dates give the same string share a list; groups keep the
            // order in which their first snippet appears.
            map.getOrPut(item.date!!.toString("MMMM Y")) { mutableListOf() }
                .add(item)
        }
        return map.toList()
    }

    fun updateMultipleSelected(snippets: List<SnippetItem>) {
        enqueueUpdate {
            // This works as a toggle: if no snippet in the group is selected, all become selected;
            // if any is, for example 2 of 3, all become unselected.
            val isSelected = snippets.none { it.isSelected }
            copy(
                items = items.copy {
                    for (snippet in snippets) {
                        // Snippets not found in the current items are skipped.
                        indexOfOrNull(snippet)?.let {
                            replaceAt(
                                it,
                                snippet.copy(
                                    isSelected = isSelected && isSelectable(snippet)
                                )
                            )
                        }
                    }
                }
            )
        }
    }
}
