/*
 * Applies edits to a copy of a set and returns the result as a read-only set.
 */
package co.torrolia.android.common.ktx

import androidx.annotation.CheckResult

@CheckResult
inline fun <E> Set<E>.copy(block: MutableSet<E>.() -> Unit): Set<E> {
    val copy = this.toMutableSet()
    copy.apply(block)
    return copy.toSet()
}
