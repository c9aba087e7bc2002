/*
 * Models the states of a media download as a closed set of outcomes: waiting, byte progress, a
 * finished file with an optional creation date, a failure cause, or cancellation.
 */
package co.torrolia.android.googlephotos.library.data.download

import java.io.File
import kotlin.math.roundToInt
import org.joda.time.DateTime

sealed class DownloadResult {
    object Pending : DownloadResult()
    data class Progress(val current: Long, val total: Long) : DownloadResult() {
        /**
         * Computed once at construction, e.g. current 512 and total 2048 give 25; the download
         * service only builds Progress when total is above zero.
         */
        val percent = (current.toDouble() / total * 100).roundToInt()

        override fun toString(): String {
            return "Progress(current=$current, total=$total)"
        }
    }

    data class Finish(val file: File, val mediaCreationDate: DateTime?) : DownloadResult()
    data class Fail(val cause: Throwable) : DownloadResult()
    object Cancelled : DownloadResult()
}
