/*
 * Downloads a URL into a local file and exposes the download as a cold flow of byte progress.
 * Collecting the flow suspends in enqueue until OkHttp's callback resumes it with the response or
 * its IOException. A non-success status throws. Otherwise beforeDownload receives the body, then
 * its stream is copied into the file and each position reported by the copy becomes a Progress.
 * Cancelling the collecting coroutine also cancels the HTTP call.
 */
package co.torrolia.android.googlephotos.library.data.download

import co.torrolia.android.common.ktx.copyToAsFlow
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class MediaItemDownloadService {
    /**
     * ClientProvider is the lazy initializer, so one client is built on first use and shared by
     * all downloads of this instance.
     */
    private val client by lazy(ClientProvider)

    suspend fun download(url: String, downloadFile: File, beforeDownload: (ResponseBody) -> Unit): Flow<DownloadResult.Progress> = flow {
        val request = Request.Builder().url(url).build()
        val response = enqueue(client.newCall(request))
        // An error body (e.g. an expired base URL) must not be saved as the media file.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("Download failed with HTTP ${response.code}")
        }
        val body = response.body ?: error("Response body was null!")

        // Runs before the output file is opened, so it sees the body before any bytes are written.
        beforeDownload(body)

        // Both streams are closed even when collection throws or is cancelled mid-copy.
        body.byteStream().use { input ->
            downloadFile.outputStream().use { output ->
                input.copyToAsFlow(output).collect { current ->
                    // Progress is only reported when the content length is known
                    val total = body.contentLength()
                    // contentLength is -1 when the length is unknown; for a 2048-byte body at 512
                    // bytes this emits Progress(512, 2048).
                    if (total > 0) {
                        emit(DownloadResult.Progress(current, total))
                    }
                }
            }
        }
    }

    private suspend fun enqueue(call: Call): Response = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { call.cancel() }
        // OkHttp calls exactly one callback method per call, so the continuation is resumed once.
        call.enqueue(DownloadCallback(continuation))
    }

    private class DownloadCallback(private val continuation: CancellableContinuation<Response>) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            continuation.resumeWithException(e)
        }

        override fun onResponse(call: Call, response: Response) {
            continuation.resume(response)
        }
    }

    private object ClientProvider : Function0<OkHttpClient> {
        override fun invoke(): OkHttpClient = OkHttpClient.Builder().apply {
            // Connect and read each time out after 15 seconds.
            connectTimeout(15, TimeUnit.SECONDS)
            readTimeout(15, TimeUnit.SECONDS)
        }.build()
    }
}
