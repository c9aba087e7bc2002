package co.torrolia.android.mediapicker.googlephotos.media

import co.torrolia.android.googlephotos.library.data.ApiResult
import co.torrolia.android.googlephotos.library.model.MediaItem2

/**
 * Merges the first page into the items (newest first, one entry per id), keeps the whole result
 * as initialLoadStatus and marks the first load finished.
 */
internal class GooglePhotosListModelInitialMediaUpdate(
    private val initialPage: List<MediaItem2>,
    private val initialLoad: ApiResult<List<MediaItem2>>,
) : Updater<GooglePhotosPickerState> {

    override fun invoke(oldState: GooglePhotosPickerState) = oldState.copy(
        items = (oldState.items + initialPage).distinctBy { it.id }.sortedByDescending { it.creationTime },
        initialLoadStatus = initialLoad,
        finishedInitialLoad = true
    )
}
