/*
 * Lists the dialog commands a selection state can hold: dismiss, show unlock, or show unlock tied
 * to one snippet item.
 */
package co.torrolia.android.mashing.arbitraryselection

import co.torrolia.android.common.events.ConsumableEvent
import co.torrolia.android.mashing.arbitraryselection.model.SnippetItem

sealed class DialogEvent : ConsumableEvent() {
    class Dismiss : DialogEvent()

    class ShowUnlock : DialogEvent()

    class ShowUnlockWithSnippet(val snippet: SnippetItem) : DialogEvent() {
        override fun toString(): String {
            return "ShowUnlockWithSnippet(snippet=$snippet)"
        }
    }
}
