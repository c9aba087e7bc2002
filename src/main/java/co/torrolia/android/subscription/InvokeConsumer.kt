/*
 * Adapts a one-argument Kotlin lambda to RxJava's Consumer, passing each accepted value straight
 * through.
 */
package co.torrolia.android.subscription

private class InvokeConsumer<T>(private val consumer: (T) -> Unit) : io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        consumer(t)
    }
}
