/*
 * Immutable state for the media picker screen. By default it has no target day, uses the ALL
 * filter, has no result or selected item, and has a pending download. The picked result and the
 * current library source are wrapped in SingleEvent, and the source starts as the local library.
 */
package co.torrolia.android.mediapicker

import co.torrolia.android.common.base.StateMarker
import co.torrolia.android.common.events.SingleEvent
import co.torrolia.android.common.mediapicker.MediaPickerFilter
import co.torrolia.android.googlephotos.library.model.MediaItem2
import co.torrolia.android.googlephotos.library.data.download.DownloadResult
import co.torrolia.android.mediapicker.picker.MediaSource

data class MediaPickerState(
    val targetDayKey: String? = null,
    val selectedFilter: MediaPickerFilter = MediaPickerFilter.ALL,
    val mediaPickerResult: SingleEvent<MediaPickerResult>? = null,
    val currentLibrarySource: SingleEvent<MediaSource?> = SingleEvent(MediaSource.LocalSource),
    val selectedMediaItem: MediaItem2? = null,
    val downloadStatus: DownloadResult = DownloadResult.Pending
) : StateMarker
