/*
 * Carries a sorted Retrofit failure with its URL, raw response and kind, and turns it into a
 * message for the user. The factory builds instances from HTTP responses, I/O errors or other
 * throwables. Each construction injects a Retrofit instance, which is later used to convert the
 * error body into ApiError. getUserMessage picks a fixed text for each kind or, for some kinds,
 * the message or validation list parsed from the body.
 */
package co.torrolia.android.network

import android.text.TextUtils
import co.torrolia.android.MainApplication
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.network.entities.apierror.ApiError
import co.torrolia.android.network.entities.apierror.Validation
import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.annimon.stream.function.Function
import java.io.IOException
import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Retrofit Exceptions
 */
class RetrofitException(
    message: String?,
    val url: String?,
    val response: Response<*>?,
    val kind: Kind?,
    cause: Throwable?
) : RuntimeException(message, cause) {

    @Inject
    lateinit var retrofit: Retrofit

    /**
     * Runs for every instance, so creating one needs the application instance and its component to
     * be available.
     */
    init {
        EntryPoints.getApplicationComponent(MainApplication.getInstance().applicationContext).injectRetrofitException(this)
    }

    /** Identifies the event kind which triggered a [RetrofitException].  */
    enum class Kind {
        NETWORK,
        UNEXPECTED,
        UNAUTHORIZED,
        FORBIDDEN,
        VALIDATION,
        PRECONDITION_REQUIRED,
        SERVER_ERROR,
    }

    private class ValidationMessageMapper : Function<Validation, String> {
        override fun apply(validation: Validation): String {
            return validation.message
        }
    }

    /**
     * Returns the body's message when it is present and not empty. A RuntimeException from
     * parsing, including a wrapped IOException, gives the default instead.
     */
    private fun parseApiErrorMessage(defaultMessage: String): String {
        val apiError = try {
            parseErrorBody(ApiError::class.java)
        } catch (e: RuntimeException) {
            return defaultMessage
        }
        return if (!TextUtils.isEmpty(apiError!!.message)) apiError.message else defaultMessage
    }

    /**
     * Returns null when there is no response or no error body, as for NETWORK and UNEXPECTED
     * instances. Converter failures are logged and rethrown as RuntimeException.
     */
    private fun <T> parseErrorBody(c: Class<T>): T? {
        if (response == null || response.errorBody() == null) {
            return null
        }
        val converter: Converter<ResponseBody, T> = retrofit.responseBodyConverter(c, arrayOf<Annotation>())
        return try {
            converter.convert(response.errorBody()!!)
        } catch (e: IOException) {
            Logger.logExceptionWithParams("Unable to parse errorBody", e, null)
            throw RuntimeException(e)
        }
    }

    /**
     * Joins the validation messages with newlines. For example, entries "Email taken" and "Too
     * short" give "Email taken\nToo short". An empty or absent list gives the generic text.
     */
    private fun buildValidationMessage(): String {
        val apiError = parseErrorBody(ApiError::class.java)
        return if (apiError!!.validation != null && !apiError.validation.isEmpty()) {
            Stream.of(apiError.validation).map(ValidationMessageMapper()).collect(Collectors.joining("\n"))
        } else {
            "You need to fix a few things."
        }
    }

    /**
     * True for every kind except SERVER_ERROR and NETWORK, including UNEXPECTED and a null kind.
     */
    val isClientFault: Boolean
        get() {
            return kind != Kind.SERVER_ERROR && kind != Kind.NETWORK
        }

    companion object RetrofitExceptionFactory {
        fun create(
            url: String,
            kind: Kind,
            response: Response<*>
        ): RetrofitException {
            // The message is the status code and reason, for example "403 Forbidden".
            val exception = response.code().toString() + " " + response.message()
            return RetrofitException(exception, url, response, kind, null)
        }

        fun getUserMessage(throwable: Throwable): String {

            // Any other throwable is mapped first, e.g. an error raised after the call is UNEXPECTED.
            val exception = throwable as? RetrofitException ?: toRetrofitException(throwable)
            // VALIDATION, UNAUTHORIZED, PRECONDITION_REQUIRED and SERVER_ERROR read the error
            // body. The other kinds return fixed text.
            return when (exception.kind) {
                Kind.VALIDATION -> exception.buildValidationMessage()
                Kind.NETWORK -> "No network connection. Try again when you're online."
                Kind.UNEXPECTED -> "Something unexpected happened. Try again later."
                Kind.UNAUTHORIZED -> exception.parseApiErrorMessage(
                    "Wrong email address or password."
                )
                Kind.FORBIDDEN -> "You're not allowed to do that."
                Kind.PRECONDITION_REQUIRED -> exception.parseApiErrorMessage(
                    "Something unexpected happened. Contact support if the problem persists."
                )
                Kind.SERVER_ERROR -> exception.parseApiErrorMessage(
                    "This is embarrassing... but that didn't work. Try again in a few minutes."
                )
                // No factory method passes a null kind, but the constructor allows one.
                null -> ""
            }
        }

        /**
         * Has no URL or response, so kind NETWORK maps straight to its fixed message.
         */
        fun fromIOException(exception: IOException): RetrofitException {
            return RetrofitException(exception.message, null, null, Kind.NETWORK, exception)
        }

        fun fromThrowable(exception: Throwable): RetrofitException {
            return RetrofitException(exception.message, null, null, Kind.UNEXPECTED, exception)
        }
    }
}
