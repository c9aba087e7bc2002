/*
 * Sends log messages and exceptions to Firebase Crashlytics, attaching optional string parameters
 * as custom keys first. Each public entry point returns early when JUnit is on the classpath, so
 * tests never touch Firebase. That check runs once and its result is cached in runningUnitTests.
 */
package co.torrolia.android.common.helpers

import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.crashlytics.ktx.setCustomKeys
import com.google.firebase.ktx.Firebase

object Logger {

    @JvmStatic
    fun logMessage(
        priority: Int,
        message: String?,
        params: Map<String, String>? = null,
    ) {
        // Skips Crashlytics when running under unit tests.
        if (isRunningUnitTests) {
            return
        }
        // Null or blank messages are dropped entirely, and their params are not set.
        if (message.isNullOrBlank()) {
            return
        }
        // Keys are set before the log line so they are present when the message is recorded.
        setParamStrings(params)
        Firebase.crashlytics.log(message)
    }

    @JvmStatic
    fun logError(message: String?, error: Throwable?) {
        logExceptionWithParams(message, error)
    }

    @JvmStatic
    fun logExceptionWithParams(
        message: String?,
        error: Throwable?,
        params: Map<String, String>? = null,
    ) {
        // A null error records nothing, so the message and params passed with it are discarded
        // too.
        if (isRunningUnitTests || error == null) {
            return
        }
        Firebase.crashlytics.apply {
            if (!message.isNullOrBlank()) {
                // Blank messages are skipped so an earlier "message" key is not overwritten with
                // empty text.
                setCustomKey("message", message)
            }
            setParamStrings(params)
            recordException(error)
        }
    }

    @JvmStatic
    fun recordException2(error: Throwable) {
        if (isRunningUnitTests) {
            return
        }
        Firebase.crashlytics.recordException(error)
    }

    private fun setParamStrings(params: Map<String, String>?) {
        if (params == null) {
            return
        }
        // Each map entry becomes one custom key, and a repeated key keeps its last written value.
        Firebase.crashlytics.setCustomKeys {
            params.forEach {
                key(it.key, it.value)
            }
        }
    }

    // Crashlytics is skipped when JUnit is on the classpath
    private var runningUnitTests: Boolean? = null
    /**
     * The first read does the class lookup and stores the result, and later reads return the
     * cached value.
     */
    private val isRunningUnitTests: Boolean
        get() {
            if (runningUnitTests == null) {
                runningUnitTests = try {
                    Class.forName("org.junit.Test")
                    true
                } catch (e: ClassNotFoundException) {
                    false
                }
            }
            return runningUnitTests!!
        }
}
