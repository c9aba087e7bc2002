/*
 * Events that the music feature view consumes once, built on ConsumableEvent.
 */
package co.torrolia.android.mashing.music.assets

import co.torrolia.android.common.events.ConsumableEvent

sealed class ViewEvent : ConsumableEvent() {
    class Idle : ViewEvent()
}
