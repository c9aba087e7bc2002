/*
 * Counts completed steps out of a fixed total and posts itself to the default EventBus after each
 * increment.
 */
package co.torrolia.android.progress

import java.util.concurrent.atomic.AtomicInteger
import org.greenrobot.eventbus.EventBus

class ProgressTracker(
    private val total: Int
) {

    private val completed = AtomicInteger(0)

    fun percent(): Int {
        // The result is truncated, so 1 of 3 gives 33.
        return (completed.get() / total.toDouble() * 100).toInt()
    }

    fun increment() {
        completed.incrementAndGet()
        EventBus.getDefault().post(this)
    }

}
