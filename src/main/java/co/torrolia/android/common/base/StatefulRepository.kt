/*
 * Holds the latest state of type V in a conflated broadcast channel and acts as a coroutine scope
 * for subclasses. Subclasses push states through setState. Readers take the newest state with
 * currentState or subscribe to it through stateFlow. Coroutines launched in this scope run on the
 * given dispatcher under one supervisor job.
 */
package co.torrolia.android.common.base

import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers

/**
 * @param dispatcher defaults to [Dispatchers.IO]
 *
 * @property debugEnabled when enabled, [log] evaluates its message blocks
 * @property job is a [CompletableJob] that controls coroutine execution
 */
abstract class StatefulRepository<V : Any>(
    initialState: V? = null,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineScope {

    @Suppress("LeakingThis")
    private val tag = this.getSimpleNameOrEmpty()
    /**
     * A failing child coroutine does not cancel its siblings.
     */
    private val job: CompletableJob = SupervisorJob()
    private val context = dispatcher + job
    /**
     * Conflated, so the channel keeps only the newest state and a slow collector skips
     * intermediate ones.
     */
    private val stateChannel = ConflatedBroadcastChannel<V>()
    private var debugEnabled = false

    /**
     * A null initialState leaves the channel empty, so currentState returns null until the first
     * setState.
     */
    init {
        if (initialState != null) {
            setState(initialState)
        }
    }

    override val coroutineContext: CoroutineContext
        get() = context

    // state

    fun currentState(): V? {
        return stateChannel.valueOrNull
    }

    protected open fun isDebugEnabled(): Boolean {
        return debugEnabled
    }

    // state channel

    fun stateFlow(): Flow<V> {
        return stateChannel.asFlow()
    }

    protected fun log(messageBlock: () -> String) {
        if (isDebugEnabled()) {
            val message = messageBlock()
        }
    }

    protected open fun onStateDiscarded() {
        // no op
    }

    protected fun setState(state: V?) {
        if (state == null) {
            log { "Received state was null, doing nothing." }
            return
        }
        // Once the channel is closed, new states are dropped and subclasses are told through
        // onStateDiscarded.
        if (stateChannel.isClosedForSend) {
            onStateDiscarded()
        } else {
            log { "Offering new state: $state" }
            stateChannel.offer(state)
        }
    }

}
