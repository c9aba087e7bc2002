/*
 * Holds the selection screen's state: the project, its snippet items, whether private snippets are
 * locked, and any pending first-load or dialog event. The defaults are uninitialized, locked and
 * empty.
 */
package co.torrolia.android.mashing.arbitraryselection

import co.torrolia.android.common.base.StateMarker
import co.torrolia.android.common.events.SingleEvent
import co.torrolia.android.entities.Project
import co.torrolia.android.mashing.arbitraryselection.model.SnippetItem

data class SelectionModelState(
    val initialized: Boolean = false,
    val project: Project? = null,
    val items: List<SnippetItem> = emptyList(),
    val isPrivateLocked: Boolean = true,
    val isFirstLoadEvent: SingleEvent<Boolean>? = null,
    val dialogEvent: DialogEvent? = null,
) : StateMarker
