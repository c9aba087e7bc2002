/*
 * Resets the initial-load flag and result, keeping all other state unchanged.
 */
package co.torrolia.android.mediapicker.googlephotos.media

fun GooglePhotosPickerState.retryFailure(): GooglePhotosPickerState {
  return copy(finishedInitialLoad = false, initialLoadStatus = null)
}
