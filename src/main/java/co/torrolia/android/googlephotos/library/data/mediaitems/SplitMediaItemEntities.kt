/*
 * Holds media item rows grouped by table, as built by splitByEntityType.
 */
package co.torrolia.android.googlephotos.library.data.mediaitems

data class SplitMediaItemEntities(
    val videos: List<VideoItemEntity>,
    val processingVideos: List<ProcessingVideoItemEntity>,
    val photos: List<PhotoItemEntity>,
)
