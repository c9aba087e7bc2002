/*
 * Result of an operation: Success wrapping data, or Fail carrying the thrown error.
 */
package co.torrolia.android.common.events

sealed class Outcome<out T> {

    data class Success<out T>(private val data: T) : Outcome<T>()

    data class Fail(val error: Throwable) : Outcome<Nothing>()

}
