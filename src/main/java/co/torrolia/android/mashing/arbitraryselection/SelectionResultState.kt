/*
 * Holds the result side's state: the project, whether private snippets are on, the earlier
 * selection and any pending selection event.
 */
package co.torrolia.android.mashing.arbitraryselection

import co.torrolia.android.common.base.StateMarker
import co.torrolia.android.entities.Project

data class SelectionResultState(
    val project: Project? = null,
    val privateSnippetsEnabled: Boolean = false,
    val previousSelection: List<String> = emptyList(),
    val event: SelectionEvent? = null,
) : StateMarker
