/*
 * Adapts a no-argument Kotlin lambda to RxJava's Action interface, running it on each run() call.
 */
package co.torrolia.android.subscription

private class InvokeAction(private val action: () -> Unit) : io.reactivex.functions.Action {
    override fun run() {
        action();
    }
}
