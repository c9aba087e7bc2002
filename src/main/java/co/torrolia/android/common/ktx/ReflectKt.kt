/*
 * Reflection and lazy-initialization helpers.
 */
package co.torrolia.android.common.ktx

import kotlin.LazyThreadSafetyMode

fun <T> T.getSimpleNameOrEmpty(): String {
    // A null receiver returns an empty string.
    return (this as Any?)?.javaClass?.simpleName.orEmpty()
}

fun <T> lazyNone(initializer: () -> T): Lazy<T> {
    // No synchronization is used, so the lazy value must be accessed from a single thread.
    return lazy(LazyThreadSafetyMode.NONE, initializer)
}
