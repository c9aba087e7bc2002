/*
 * Holds a call outcome: a Success with its value, or an Error with an optional RetrofitException.
 */
package co.torrolia.android.network

sealed class ApiResult<out T> {
    data class Success<out T>(val value: T) : ApiResult<T>()
    data class Error(val error: RetrofitException? = null) :
        ApiResult<Nothing>()
}
