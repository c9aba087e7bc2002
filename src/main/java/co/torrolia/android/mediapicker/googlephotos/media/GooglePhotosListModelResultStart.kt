/*
 * Reports a load request as in progress and clears any earlier error through the supplied status
 * callback.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import co.torrolia.android.googlephotos.model.state.RequestStatus
import kotlinx.coroutines.flow.FlowCollector

internal class GooglePhotosListModelResultStart(
    private val updateRequestState: (RequestStatus) -> Unit,
) {
    operator fun FlowCollector<*>.invoke() {
        updateRequestState(RequestStatus(isLoading = true, error = null))
    }
}
