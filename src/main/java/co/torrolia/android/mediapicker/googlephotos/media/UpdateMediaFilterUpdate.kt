/*
 * Switches the media filter, returning null when the requested filter is already active, which
 * signals no state change.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import co.torrolia.android.common.mediapicker.MediaPickerFilter

fun GooglePhotosPickerState.updateMediaFilter(
    filter: MediaPickerFilter
): GooglePhotosPickerState? {
  if (filter == mediaFilter) return null
  return copy(mediaFilter = filter)
}
