/*
 * Extension functions that subscribe a lifecycle owner to one slice of a state LiveData. Each one
 * maps the state through a selector. The first two drop repeated equal values, so the callback
 * fires only when the selected value changes. The third hands each selected SingleEvent to
 * observeUnConsumed.
 */
package co.torrolia.android.common.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.distinctUntilChanged
import co.torrolia.android.common.events.SingleEvent
import co.torrolia.android.common.ktx.observeUnConsumed

/**
 * Observes distinct changes of a single property of the state.
 */
fun <S : StateMarker, Property> LiveData<S>.observeProperty(owner: LifecycleOwner, property: (S) -> Property, onChange: (Property) -> Unit) {
    return Transformations.map(this) { property(it) }
        .distinctUntilChanged()
        .observe(owner, Observer { onChange(it) })
}

fun <S : StateMarker, Property1, Property2> LiveData<S>.observePropertyPair(
    owner: LifecycleOwner,
    properties: (S) -> Pair<Property1, Property2>,
    onChange: (Pair<Property1, Property2>) -> Unit
) {
    // Pairs compare by their components, so a change in either property triggers onChange.
    return Transformations.map(this) { properties(it) }
        .distinctUntilChanged()
        .observe(owner, Observer { onChange(it) })
}

fun <S : StateMarker, T> LiveData<S>.observeUnconsumedProperty(owner: LifecycleOwner, property: (S) -> SingleEvent<T>, onConsume: (T) -> Unit) {
    return Transformations.map(this) { property(it) }
        .observeUnConsumed(owner) { onConsume(it) }
}
