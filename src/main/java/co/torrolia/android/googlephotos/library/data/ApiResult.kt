package co.torrolia.android.googlephotos.library.data

/**
 * Result of one Google Photos call: the data, or the ApiError it failed with.
 */
sealed class ApiResult<out T> {

    data class Success<out T>(val data: T) : ApiResult<T>()

    data class Failure(val error: ApiError) : ApiResult<Nothing>()
}
