/*
 * Maps exceptions to ApiError values and extracts the data or error from an ApiResult, returning
 * null or throwing when the wanted case is absent.
 */
package co.torrolia.android.googlephotos.library.data

import com.google.api.gax.rpc.ApiException

fun ApiException.asApiError(): ApiError {
    val httpCode = statusCode.code.httpStatusCode

    // Only HTTP 429 maps to ExhaustedQuota.
    return if (httpCode == 429) {
        ApiError.ExhaustedQuota
    } else {
        ApiError.RequestFail(httpCode, this)
    }
}

/**
 * A receiver typed as ApiException resolves to the more specific overload above.
 */
fun Throwable.asApiError(): ApiResult.Failure = ApiResult.Failure(ApiError.Error(this))

fun <T> ApiResult<T>.dataOrNull(): T? = when (this) {
    is ApiResult.Success -> data
    else -> null
}

fun <T> ApiResult<T>.dataOrThrow(): T = when (this) {
    is ApiResult.Success -> data
    is ApiResult.Failure -> throw error
}

fun <T> ApiResult<T>.errorOrNull(): ApiError? =
        when (this) {
            is ApiResult.Failure -> error
            else -> null
        }
