/*
 * Marks the first scroll, returning null when already marked, meaning no change.
 */
package co.torrolia.android.mediapicker.googlephotos.media

fun GooglePhotosPickerState.setUserScrolled(): GooglePhotosPickerState? {
  if (userHasScrolled) return null
  return copy(userHasScrolled = true)
}
