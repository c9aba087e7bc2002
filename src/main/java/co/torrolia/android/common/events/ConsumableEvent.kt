package co.torrolia.android.common.events

/**
 * Base for events that should be handled only once.
 * Handled status is tracked by [isHandled] and [setHandled].
 */
abstract class ConsumableEvent {

    private var handled: Boolean = false

    /**
     * Whether this event has already been handled.
     */
    fun isHandled(): Boolean {
        return handled
    }

    /**
     * Marks this event as handled or not handled.
     */
    fun setHandled(handled: Boolean) {
        this.handled = handled
    }

    /**
     * Equality ignores content: any two events with the same handled flag compare equal, and final
     * stops subclasses changing that.
     */
    final override fun equals(other: Any?): Boolean {
        if (other is ConsumableEvent) {
            return other.handled == handled
        }
        return false
    }

    final override fun hashCode(): Int {
        return handled.hashCode()
    }
}
