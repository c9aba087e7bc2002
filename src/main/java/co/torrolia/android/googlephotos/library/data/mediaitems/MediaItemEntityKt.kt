/*
 * Converts media item models to Room rows and back, and groups mixed rows by type for the
 * per-table MediaItemDao calls.
 */
package co.torrolia.android.googlephotos.library.data.mediaitems

import co.torrolia.android.googlephotos.library.model.MediaItem2
import co.torrolia.android.googlephotos.library.model.PhotoItem
import co.torrolia.android.googlephotos.library.model.ProcessingVideoItem
import co.torrolia.android.googlephotos.library.model.VideoItem
import org.joda.time.DateTime

internal fun List<MediaItem2>.toEntities(): List<MediaItemEntity> {
    return this.map { it.toEntity() }
}

/**
 * Only the embedded model is kept, so createdAt is dropped and the order is preserved.
 */
internal fun List<MediaItemEntity>.toModels(): List<MediaItem2> {
    return this.map { it.item }
}

/**
 * The when has no else branch, so MediaItem2 must be sealed with these three subtypes. Each row
 * takes the item id as its key and the current time in milliseconds, so converting the same item
 * again gives a new createdAt.
 */
internal fun MediaItem2.toEntity(): MediaItemEntity {
    return when (this) {
        is VideoItem -> {
            VideoItemEntity(this.id, this, DateTime.now().millis)
        }
        is ProcessingVideoItem -> {
            ProcessingVideoItemEntity(this.id, this, DateTime.now().millis)
        }
        is PhotoItem -> {
            PhotoItemEntity(this.id, this, DateTime.now().millis)
        }
    }
}

internal fun List<MediaItemEntity>.splitByEntityType(): SplitMediaItemEntities {
    val videos = mutableListOf<VideoItemEntity>()
    val processingVideos = mutableListOf<ProcessingVideoItemEntity>()
    val photos = mutableListOf<PhotoItemEntity>()

    // Input order is kept within each group, and a type with no rows gets an empty list.
    for (mediaItem in this) {
        when (mediaItem) {
            is VideoItemEntity -> videos.add(mediaItem)
            is ProcessingVideoItemEntity -> processingVideos.add(mediaItem)
            is PhotoItemEntity -> photos.add(mediaItem)
        }
    }

    return SplitMediaItemEntities(
        videos = videos,
        processingVideos = processingVideos,
        photos = photos
    )
}
