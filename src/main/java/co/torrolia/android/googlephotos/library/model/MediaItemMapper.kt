/*
 * Maps Google Photos API media items into the app's model types and drops any item it cannot
 * classify. A photo becomes a PhotoItem. A video becomes a VideoItem only when its processing
 * status is READY; otherwise it becomes a ProcessingVideoItem with no dimensions or MIME type.
 */
package co.torrolia.android.googlephotos.library.model

import com.google.photos.types.proto.MediaItem
import com.google.photos.types.proto.MediaMetadata
import com.google.photos.types.proto.VideoProcessingStatus
import org.joda.time.DateTime

private fun toPhoto(item: MediaItem): PhotoItem =
    PhotoItem(
        id = item.id,
        baseUrl = item.baseUrl,
        dimensions = toDimensions(item.mediaMetadata),
        mimeType = item.mimeType,
        creationTime = getCreationDateTime(item.mediaMetadata)
    )

private fun toVideo(item: MediaItem): MediaItem2 {
    val metaData = item.mediaMetadata
    // Any status other than READY, including unspecified ones, yields the lighter processing item.
    return if (metaData.video.status != VideoProcessingStatus.READY) {
        ProcessingVideoItem(
            id = item.id,
            baseUrl = item.baseUrl,
            creationTime = getCreationDateTime(item.mediaMetadata)
        )
    } else {
        VideoItem(
            id = item.id,
            baseUrl = item.baseUrl,
            dimensions = toDimensions(item.mediaMetadata),
            mimeType = item.mimeType,
            creationTime = getCreationDateTime(item.mediaMetadata),
            fps = item.mediaMetadata.video.fps
        )
    }
}

/**
 * Proto timestamps hold seconds plus nanos; only the seconds are kept, so 1500 s becomes 1,500,000
 * ms.
 */
private fun getCreationDateTime(metadata: MediaMetadata) =
    DateTime(metadata.creationTime.seconds * 1000)

private fun toDimensions(metadata: MediaMetadata): Dimensions =
    Dimensions(
        width = metadata.width,
        height = metadata.height
    )

fun MediaItem.toModel(): MediaItem2? {
    val metadata = mediaMetadata ?: return null
    return when {
        // Metadata that reports both video and photo is treated as ambiguous and skipped.
        metadata.hasVideo() && metadata.hasPhoto() -> null
        metadata.hasVideo() -> toVideo(
            this
        )
        metadata.hasPhoto() -> toPhoto(
            this
        )
        else -> null
    }
}

/**
 * Items that map to null are silently left out of the result.
 */
fun Iterable<MediaItem>.toModels() = mapNotNull { it.toModel() }
