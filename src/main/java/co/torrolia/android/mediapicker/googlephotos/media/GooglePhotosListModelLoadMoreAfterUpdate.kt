/*
 * Replaces only the status of loading more items after the current list, leaving all other picker
 * state unchanged.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import co.torrolia.android.googlephotos.model.state.RequestStatus

internal class GooglePhotosListModelLoadMoreAfterUpdate(
    private val status: RequestStatus,
) : Updater<GooglePhotosPickerState> {
    override fun invoke(oldState: GooglePhotosPickerState): GooglePhotosPickerState =
        oldState.copy(loadingAfterStatus = status)
}
