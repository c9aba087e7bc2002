/*
 * LiveData helpers for wrapping a value and observing one-shot events.
 */
package co.torrolia.android.common.ktx

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import co.torrolia.android.common.events.SingleEvent

fun <T> T.toLiveData(): MediatorLiveData<T> {
    // Assigning value uses setValue, which LiveData allows only on the main thread.
    return MediatorLiveData<T>().apply {
        value = this@toLiveData
    }
}

typealias UnConsumedCallback<T> = ((T) -> Unit)
fun <T> LiveData<SingleEvent<T>?>.observeUnConsumed(owner: LifecycleOwner, onConsume: UnConsumedCallback<T>) {
    // Null events are ignored, and non-null events are handed to consumeWith with the callback.
    observe(owner) { it?.consumeWith(onConsume) }
}
