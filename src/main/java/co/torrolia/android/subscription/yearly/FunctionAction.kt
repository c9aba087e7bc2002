package co.torrolia.android.subscription.yearly

import io.reactivex.functions.Action

// Adapts a Kotlin function to an RxJava Action
internal class FunctionAction(private val callback: () -> Unit) : Action {
    /**
     * Runs the callback each time Rx invokes the Action.
     */
    override fun run() {
        this.callback()
    }
}
