package co.torrolia.android.subscription.yearly

import io.reactivex.functions.Consumer

// Adapts a Kotlin function to an RxJava Consumer
internal class FunctionConsumer(private val callback: (Any) -> Unit) : Consumer<Any> {
    /**
     * Passes each emitted value to the callback as Any.
     */
    override fun accept(param: Any) {
        this.callback(param)
    }
}
