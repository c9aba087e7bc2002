/*
 * Returns a copy of the picker state with userHasScrolled set true.
 */
package co.torrolia.android.mediapicker.googlephotos.media

internal fun GooglePhotosPickerState.markUserScrolled(): GooglePhotosPickerState {
  return copy(userHasScrolled = true)
}
