/*
 * Type checks on media items and matching against the picker filter.
 */
package co.torrolia.android.googlephotos.library.model

import co.torrolia.android.common.mediapicker.MediaPickerFilter

val MediaItem2.isProcessingVideo: Boolean
    get() = this is ProcessingVideoItem

val MediaItem2.isPhoto: Boolean
    get() = this is PhotoItem

val MediaItem2.isVideo: Boolean
    get() = this is VideoItem

fun MediaItem2.matchesFilter(filter: MediaPickerFilter): Boolean = when (filter) {
    MediaPickerFilter.ALL -> true
    MediaPickerFilter.PHOTOS -> isPhoto
    // Videos that are still processing count as videos, so they can be shown even though their
    // download key throws.
    MediaPickerFilter.VIDEOS -> isVideo || isProcessingVideo
}
