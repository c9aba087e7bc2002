/*
 * Reports a finished load request as no longer loading.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import co.torrolia.android.googlephotos.library.data.ApiError
import co.torrolia.android.googlephotos.library.data.ApiResult
import co.torrolia.android.googlephotos.model.state.RequestStatus
import co.torrolia.android.googlephotos.library.model.MediaItem2
import kotlinx.coroutines.flow.FlowCollector

internal class GooglePhotosListModelResultErrorHandler(
    private val updateRequestState: (RequestStatus) -> Unit,
) {
    suspend fun FlowCollector<ApiResult<List<MediaItem2>>>.invoke(e: Throwable?) {
        // A null e means the flow completed normally and gives no error; a throwable that is not
        // an ApiError also leaves the error null.
        updateRequestState(RequestStatus(isLoading = false, error = e as? ApiError))
    }
}
