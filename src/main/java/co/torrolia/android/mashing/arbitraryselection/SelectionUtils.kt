/*
 * Tells whether at least one snippet item is selected, and returns false for an empty list.
 */
package co.torrolia.android.mashing.arbitraryselection

import co.torrolia.android.mashing.arbitraryselection.model.SnippetItem

fun List<SnippetItem>.areAnySelected(): Boolean {
    return count { it.isSelected } > 0
}
