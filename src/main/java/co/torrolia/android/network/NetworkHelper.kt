/*
 * Turns failures from Retrofit calls into RetrofitException values, and runs calls so they return
 * an ApiResult instead of throwing. safeApiCall switches to the given dispatcher, invokes the
 * call, and sends any caught Throwable through toRetrofitException. HTTP errors are sorted by
 * status code, I/O errors become network failures, and anything else is logged and treated as
 * unexpected.
 */
package co.torrolia.android.network

import co.torrolia.android.common.helpers.Logger
import com.google.common.collect.ImmutableMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/**
 * Maps by type and status. For example, a 404 matches no listed code and is under 500, so the
 * non-2xx branch logs it and returns SERVER_ERROR.
 */
fun toRetrofitException(throwable: Throwable): RetrofitException {
    when (throwable) {
        is retrofit2.HttpException -> {
            val r: Response<*> = throwable.response()!!
            val url = r.raw()
                .request
                .url
                .toString()
            when (throwable.code()) {
                400 -> return RetrofitException.create(url, RetrofitException.Kind.VALIDATION, r)
                401 -> return RetrofitException.create(url, RetrofitException.Kind.UNAUTHORIZED, r)
                403 -> return RetrofitException.create(url, RetrofitException.Kind.FORBIDDEN, r)
                // 429 is treated as a server error, so isClientFault reports false for it.
                429 -> return RetrofitException.create(url, RetrofitException.Kind.SERVER_ERROR, r)
                428 -> return RetrofitException.create(url, RetrofitException.Kind.PRECONDITION_REQUIRED, r)
                422 -> return RetrofitException.create(url, RetrofitException.Kind.VALIDATION, r)
                else ->
                    when {
                        throwable.code() >= 500 -> {
                            logUnhandledHttpError(throwable, r, url)
                            return RetrofitException.create(url, RetrofitException.Kind.SERVER_ERROR, r)
                        }
                        r.code() < 200 || r.code() >= 300 -> {
                            val s = "Cannot upload file ${r.body()}"
                            logUnhandledHttpError(throwable, r, url)
                            return RetrofitException.create(url, RetrofitException.Kind.SERVER_ERROR, r)
                        }
                        else -> {
                            logUnhandledHttpError(throwable, r, url)
                            // Reached only for a status in the 2xx range. The formatted text is
                            // not used, and the throwable falls through to the UNEXPECTED result.
                            val unhandledError = "Unhandled error status %d in response: %s"
                            String.format(unhandledError, throwable.code(), throwable.toString())
                        }
                    }
            }
            // Any other status falls through to the unexpected error below
            Logger.logExceptionWithParams("Unhandled Retrofit error ", throwable, null)
        }
        is IOException -> {
            // Connection and read failures become NETWORK, which isClientFault treats as not the
            // client's fault.
            return RetrofitException.fromIOException(throwable)
        }
        else -> {
            Logger.logExceptionWithParams("Unhandled Retrofit error ", throwable, null)
        }
    }
    return RetrofitException.fromThrowable(throwable)
}

/**
 * Logs the exception with the URL, the request headers and the status code as parameters.
 */
private fun logUnhandledHttpError(e: HttpException, response: Response<*>, url: String) {
    Logger.logExceptionWithParams(
        "Unhandled error status in response ",
        e,
        ImmutableMap.of(
            "URL", url,
            "Headers", response.raw().request.headers.toString(),
            "Status", e.code().toString()
        )
    )
}

suspend fun <T> safeApiCall(dispatcher: CoroutineDispatcher, apiCall: suspend () -> T): ApiResult<T> {
    // Every Throwable from apiCall is caught here, so callers only see Success or Error.
    return withContext(dispatcher) {
        try {
            ApiResult.Success(apiCall.invoke())
        } catch (throwable: Throwable) {
            ApiResult.Error(toRetrofitException(throwable))
        }
    }
}
