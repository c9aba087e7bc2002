/*
 * RxJava error consumer that discards every throwable it receives.
 */
package co.torrolia.android.settings.ourteam

import io.reactivex.functions.Consumer

internal object EmptyErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // do nothing
    }
}
