/*
 * Holds one screen state of type S in a MediatorLiveData and passes every change through a
 * coroutine actor, so each update block runs against the state left by the previous one.
 * Subclasses change state with enqueueUpdate or by wiring LiveData and Flow sources, whose
 * emissions become queued updates. Views read the state through lifecycle-bound observers or Flows
 * that fire only when a selected property changes, and read one-shot values through SingleEvent
 * properties.
 */
package co.torrolia.android.common.base

import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import co.torrolia.android.common.events.SingleEvent
import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import co.torrolia.android.common.ktx.toLiveData
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

abstract class StateViewModel<S : StateMarker>(
    initialState: S,
    loggingEnabled: Boolean = false
) : ViewModel() {
    protected open val logTag = getSimpleNameOrEmpty()
    protected open val isLoggingEnabled = loggingEnabled

    private val stateLiveData: MediatorLiveData<S> = initialState.toLiveData()
    val liveState: LiveData<S> get() = stateLiveData

    // Applies queued updates one at a time against the latest state
    private val updateChannel = viewModelScope.actor<suspend (S) -> S?>(capacity = Channel.UNLIMITED) {
        // Blocks are taken one after another, so a block that suspends holds back every later
        // update.
        channel.consumeEach { block -> // this: ActorScope
            val newValue = block(currentState)
            // A null result keeps the current state, and observers receive nothing.
            if (newValue != null) {
                logLazily { "${this@StateViewModel.getSimpleNameOrEmpty()}: New state -> $newValue" }
                // Setting value directly relies on the actor running in viewModelScope, which uses
                // the main dispatcher.
                stateLiveData.value = newValue
            } else {
                Log.d(logTag, "Returned null, not updating state")
            }
        }
    }

    // The message is only built while logging is enabled
    private fun logLazily(message: () -> String) {
        if (isLoggingEnabled) {
            val tag = logTag
            val text = message()
        }
    }

    /**
     * onChange runs when the actor reaches the queued update, so it sees the state current at that
     * time rather than at emission time.
     */
    protected fun <T> addStateSource(source: LiveData<T>, onChange: S.(T) -> S) {
        stateLiveData.addSource(source) {
            enqueueUpdate {
                currentState.onChange(it)
            }
        }
    }

    /**
     * The Flow is collected only while the converted LiveData is observed through stateLiveData.
     */
    protected fun <T> addFlowSource(source: Flow<T>, onChange: S.(T) -> S) {
        addStateSource(source.asLiveData()) {
            onChange(it)
        }
    }

    /**
     * Throws if liveState has no value.
     */
    protected val currentState: S get() = liveState.value!!

    /**
     * Equal consecutive values are dropped: a property that reads 3 in two states in a row emits
     * once.
     */
    fun <Property> onPropertyChange(property: (S) -> Property): Flow<Property> {
        return liveState.asFlow().map { property(it) }.distinctUntilChanged()
    }

    fun <Property> onPropertyChange(
        owner: LifecycleOwner,
        property: (S) -> Property,
        onChange: (Property) -> Unit
    ) {
        liveState.observeProperty(owner, property, onChange)
    }

    fun observeState(owner: LifecycleOwner, block: (S) -> Unit): Observer<S> {
        val observer = Observer<S> { block(it) }
        liveState.observe(owner, observer)
        return observer
    }

    /**
     * The emitted state is read when the property changes, so it may be newer than the state that
     * caused the emission.
     */
    fun <Property> onStateChange(property: (S) -> Property): Flow<S> {
        return onPropertyChange(property).map { liveState.value!! }
    }

    fun <Property> onStateChange(
        owner: LifecycleOwner,
        property: (S) -> Property,
        onChange: (S) -> Unit
    ) {
        val data = liveState
        // The observer fires only when the mapped property changes, then passes the whole current
        // state.
        data.map(property).distinctUntilChanged().observe(owner, Observer<Property> {
            data.value?.let(onChange)
        })
    }

    fun <T> onEvent(
        owner: LifecycleOwner,
        property: (S) -> SingleEvent<T>,
        onConsume: (T) -> Unit
    ) {
        liveState.observeUnconsumedProperty(owner, property, onConsume)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun enqueueUpdate(block: suspend S.() -> S?) {
        // Updates are dropped once the channel is closed
        if (updateChannel.isClosedForSend) {
            val tag = logTag
            return
        }
        // Because the channel has unlimited capacity, offer does not reject a block for lack of
        // space while the channel is open.
        updateChannel.offer(block)
    }
}
