/*
 * Serves Google Photos media items as files in an app cache folder, downloading only when no
 * non-empty copy exists. download emits Pending, forwards the service's results, then Finish with
 * the file; failures are logged and emitted as Fail, all on the IO dispatcher. The service's
 * response callback lets evictToFit drop the oldest files to keep the folder under 500 MB, while
 * deleteStaleFiles removes files two or more days old.
 */
package co.torrolia.android.googlephotos.library.data.download

import android.content.Context
import co.torrolia.android.common.dispatch.DispatcherProvider
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.googlephotos.library.model.MediaItem2
import co.torrolia.android.googlephotos.library.model.isVideo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import org.joda.time.Days
import org.joda.time.LocalDate
import java.io.File
import java.util.concurrent.CancellationException

internal class MediaItemDownloadRepository(private val mediaItemDownloadService: MediaItemDownloadService,
                                        private val dispatchers: DispatcherProvider,
                                        context: Context) {

    private val cacheDir = File(context.cacheDir, "life.1se")

    suspend fun download(mediaItem: MediaItem2): Flow<DownloadResult> = flow {
        val file = buildFile(mediaItem)

        // A zero-length leftover counts as missing and is downloaded again.
        if (file.exists() && file.length() > 0) {
            emit(DownloadResult.Finish(file, mediaItem.creationTime))
        } else {
            emit(DownloadResult.Pending)

            mediaItemDownloadService.download(mediaItem.key, file) { responseBody ->
                evictToFit(responseBody.contentLength())
            }
            .onCompletion { error ->
                if (error != null) {
                    // Removing the partial file on cancellation or failure stops the existence check above
                    // from reporting it as finished next time.
                    file.delete()
                }
            }
            .collect { result ->
                emit(result)
            }

            // Reached only if the service flow completes without error; otherwise the catch below
            // emits Fail instead.
            emit(DownloadResult.Finish(file, mediaItem.creationTime))
        }
    }
    .catch { cause ->
        Logger.logExceptionWithParams("Failed to download file from Google Photos", cause)

        emit(DownloadResult.Fail(cause))
    }
    .flowOn(dispatchers.ioDispatcher())

    fun deleteStaleFiles() {
        if (!downloadDir.exists()) return

        // A null listing from an I/O error deletes nothing.
        downloadDir.listFiles()
            ?.sortedWith(LastModifiedComparator())
            ?.filter(::isStale)
            ?.forEach(File::delete)
    }

    private fun buildFile(mediaItem: MediaItem2): File {
        val prefix = if (mediaItem.isVideo) "video" else "photo"
        val suffix = mediaItem.mimeType.substringAfterLast("/")

        // Example: id 42 with mimeType image/jpeg gives photo-42.jpeg.
        return File(downloadDir, "$prefix-${mediaItem.id}.$suffix")
    }

    /**
     * Rebuilt with mkdirs called on each access, so a removed folder is recreated before use.
     */
    private val downloadDir: File
        get() = File(cacheDir, "gphotos")
            .also(File::mkdirs)

    private fun totalSize(): Long {
        return downloadDir
            .listFiles()
            ?.fold(0L) { total, file -> total + file.length() }
            ?: 0L
    }

    private fun isStale(file: File): Boolean {
        // Compares calendar dates in the default time zone, so a file modified late on the day
        // before yesterday already counts as stale.
        val days = Days.daysBetween(LocalDate(file.lastModified()), LocalDate.now())

        return days.days >= DAYS_UNTIL_STALE
    }

    // Deletes the oldest files until the incoming file fits under the cache limit.
    private fun evictToFit(newFileSize: Long) {
        // Example: 450 MB cached plus a 60 MB file gives 510 MB, which is not under 500 MB, so
        // eviction starts.
        if (totalSize() + newFileSize < TOTAL_CACHE_MAX) return

        downloadDir
            .listFiles()
            ?.sortedWith(OldestFileComparator())
            ?.forEach {
                // Re-sums after each deletion and stops once the new file fits; if it never fits,
                // every file is deleted.
                it.delete()

                if (totalSize() + newFileSize < TOTAL_CACHE_MAX) return
            }
    }

    companion object {
        const val DAYS_UNTIL_STALE = 2

        const val SIZE_KB = 1024L
        const val SIZE_MB = 1024L * SIZE_KB

        const val TOTAL_CACHE_MAX = 500L * SIZE_MB
    }

    private class OldestFileComparator: Comparator<File> {

        /**
         * Ascending last-modified time puts the oldest file first.
         */
        override fun compare(first: File, second: File): Int {
            return first.lastModified().compareTo(second.lastModified())
        }
    }

    private class LastModifiedComparator: Comparator<File> {

        override fun compare(first: File, second: File): Int {
            return first.lastModified().compareTo(second.lastModified())
        }
    }
}
