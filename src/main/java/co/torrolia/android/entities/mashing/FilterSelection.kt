/*
 * Holds a serializable snippet filter made of a mode, an optional year and a list of chosen
 * snippet keys. Filtering uses only key membership. The mode drives log labels and the week and
 * month checks, and the year is read only for the YEAR log label.
 */
package co.torrolia.android.entities.mashing

import co.torrolia.android.entities.Snippet
import java.io.Serializable

data class FilterSelection @JvmOverloads constructor(
    var filterMode: FilterMode,
    var year: Int = 0,
    var snippetKeys: List<String> = emptyList(),
) : Serializable {

    /**
     * Keeps only snippets whose key is in snippetKeys, whatever filterMode or year say; an empty
     * key list gives an empty result.
     */
    fun filterSnippets(snippets: List<Snippet>): List<Snippet> {
        return snippets.filter { selectionContains(it) }
    }

    val presetNameToLog: String
        get() = when (filterMode) {
            FilterMode.THIS_WEEK -> "This Week"
            FilterMode.LAST_WEEK -> "Last Week"
            FilterMode.THIS_MONTH -> "This Month"
            FilterMode.LAST_MONTH -> "Last Month"
            FilterMode.YEAR -> year.toString()
            else -> ""
        }

    val presetTypeNameToLog: String
        get() = when (filterMode) {
            FilterMode.ALL -> "All"
            FilterMode.CUSTOM -> "Custom"
            else -> "Preset"
        }

    val isWeek: Boolean
        get() = filterMode == FilterMode.THIS_WEEK || filterMode == FilterMode.LAST_WEEK

    val isMonth: Boolean
        get() = filterMode == FilterMode.THIS_MONTH || filterMode == FilterMode.LAST_MONTH

    fun selectionContains(snippet: Snippet): Boolean {
        return snippetKeys.contains(snippet.key)
    }

    /**
     * A CUSTOM mode with no keys does not count as a custom selection.
     */
    val isCustomSelection: Boolean
        get() = filterMode == FilterMode.CUSTOM && snippetKeys.isNotEmpty()
}
