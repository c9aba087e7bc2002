package co.torrolia.android.common.events

class SingleEvent<T>(private val content: T) : ConsumableEvent() {

    /**
     * Returns the content and prevents its use again. Otherwise returns null
     */
    fun consume(): T? {
        // The first call returns content and sets the flag; later calls get null until
        // setHandled(false) resets it.
        return if (isHandled()) {
            null
        } else {
            setHandled(true)
            content
        }
    }

    fun consumeWith(block: (T) -> Unit) {
        consume()?.let(block)
    }

    /**
     * Returns the content, even if it's already handled.
     */
    fun peekContent(): T = content

    override fun toString(): String {
        return "SingleEvent(content=$content)"
    }

}
