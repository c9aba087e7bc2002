/*
 * Defines the media picker's filter options, each pairing a display string resource with a
 * lowercase key. fromValue maps a stored key back to its constant, and getAllFilters returns all
 * three in display order.
 */
package co.torrolia.android.common.mediapicker

import androidx.annotation.StringRes
import co.torrolia.android.common.R
import java.io.Serializable

enum class MediaPickerFilter(@StringRes val stringResId: Int, val value: String) : Serializable {

    ALL(R.string.media_picker_filter_all, "all"),
    VIDEOS(R.string.media_picker_filter_videos, "videos"),
    PHOTOS(R.string.media_picker_filter_photos, "photos");

    companion object {

        private val values: List<MediaPickerFilter> = listOf(ALL, VIDEOS, PHOTOS)

        /**
         * Matches the value field, not the constant name, so "videos" gives VIDEOS while "VIDEOS"
         * or an empty string falls back to ALL.
         */
        fun fromValue(value: String): MediaPickerFilter = when (value) {
            ALL.value -> ALL
            VIDEOS.value -> VIDEOS
            PHOTOS.value -> PHOTOS
            else -> ALL
        }

        fun getAllFilters() = values
    }

}
