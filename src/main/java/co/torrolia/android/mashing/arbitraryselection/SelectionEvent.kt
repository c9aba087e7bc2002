/*
 * Lists the outcomes a result state can hold: Dismissed, which has no data, or Selected, which has
 * the chosen strings and the private flag.
 */
package co.torrolia.android.mashing.arbitraryselection

import co.torrolia.android.common.events.ConsumableEvent

sealed class SelectionEvent : ConsumableEvent() {
    class Dismissed : SelectionEvent()

    class Selected(val items: List<String>, val includesPrivate: Boolean) : SelectionEvent() {
        override fun toString(): String {
            return "Selected(items=$items, includesPrivate=$includesPrivate)"
        }
    }
}
