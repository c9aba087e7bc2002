/*
 * Immutable-style list helpers that return new lists instead of changing the receiver.
 */
package co.torrolia.android.common.ktx

import androidx.annotation.CheckResult

@CheckResult
fun <E> List<E>.copy(block: MutableList<E>.() -> Unit): List<E> {
    // Edits a mutable copy, so the receiver is left unchanged.
    val copy = this.toMutableList()
    copy.apply(block)
    return copy.toList()
}

fun <E> MutableList<E>.replaceAt(index: Int, element: E) {
    this[index] = element
}

fun <E> List<E>.indexOfOrNull(element: E): Int? {
    // Maps the -1 "not found" result to null.
    return indexOf(element).takeIf { it >= 0 }
}

@CheckResult
fun <E> List<E>.replaceAt(index: Int, newElement: E): List<E> {
    // An out-of-range index throws IndexOutOfBoundsException from the mutable replaceAt.
    return copy { replaceAt(index, newElement) }
}

@CheckResult
fun <E> List<E>.merge(list: List<E>): List<E> {
    // Appends the argument after the receiver's elements, keeping duplicates.
    return toMutableList().apply { addAll(list) }.toList()
}
