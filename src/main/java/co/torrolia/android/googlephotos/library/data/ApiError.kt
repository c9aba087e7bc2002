package co.torrolia.android.googlephotos.library.data

import com.google.api.gax.rpc.ApiException

/**
 * Why a Google Photos call failed. A Throwable, so a Failure's error can be rethrown.
 */
sealed class ApiError(cause: Throwable? = null) : Throwable(cause) {

    /**
     * HTTP 429: the daily request quota is used up.
     */
    object ExhaustedQuota : ApiError()

    class RequestFail(val httpCode: Int, cause: ApiException) : ApiError(cause)

    class Error(cause: Throwable) : ApiError(cause)

    object Unauthenticated : ApiError()
}
