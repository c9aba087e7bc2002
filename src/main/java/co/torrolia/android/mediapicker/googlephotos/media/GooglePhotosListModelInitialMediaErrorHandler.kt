/*
 * Handles an exception thrown by the initial media load by recording it as the initial load status
 * through a queued model update.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import co.torrolia.android.googlephotos.library.data.ApiResult
import co.torrolia.android.googlephotos.library.data.asApiError
import co.torrolia.android.googlephotos.library.model.MediaItem2
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

internal class GooglePhotosListModelInitialMediaErrorHandler(
    private val model: GooglePhotosListModel,
) {
    suspend operator fun FlowCollector<ApiResult<List<MediaItem2>>>.invoke(e: Throwable) {
        // Cancellation means the load was torn down rather than failed, so it leaves the state
        // alone.
        if (e is CancellationException) {
            return
        }

        model.enqueueUpdate {
            copy(
                initialLoadStatus = e.asApiError(),
            )
        }
    }
}
