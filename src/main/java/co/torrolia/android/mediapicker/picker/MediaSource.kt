/*
 * Defines the closed set of library sources, each with a label string resource and a string key,
 * and maps a stored key back to its source object.
 */
package co.torrolia.android.mediapicker.picker

import androidx.annotation.StringRes
import co.torrolia.android.R

sealed class MediaSource private constructor(@StringRes val labelRes: Int, val key: String) {
    object LocalSource : MediaSource(R.string.media_picker_media_source_my_files, "local")
    object GooglePhotosSource : MediaSource(R.string.media_picker_media_source_google_photos, "google_photos")

    companion object {
        /**
         * Any key that matches neither source, such as "photos", falls back to LocalSource.
         */
        fun fromValue(value: String): MediaSource {
            return when (value) {
                LocalSource.key -> LocalSource
                GooglePhotosSource.key -> GooglePhotosSource
                else -> LocalSource
            }
        }
    }
}
