/*
 * Wraps values as SingleEvent, and consume runs its handler only while the event is unhandled,
 * with a false result leaving it open.
 */
package co.torrolia.android.common.events

fun <T : Any> T.asSingleEvent(): SingleEvent<T> {
    return SingleEvent(this)

}

fun <T : ConsumableEvent> T.consume(handled: (T) -> Boolean) {
    if (!this.isHandled()) {
        val isHandled = handled(this)
        setHandled(isHandled)
    }
}
