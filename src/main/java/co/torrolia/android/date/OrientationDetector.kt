/*
 * Works out a media item's orientation, either from the width, height and rotation in the format
 * of the video track that TrackFinder finds, or from a width and height given directly. Both paths
 * build Dimensions and convert the resulting Orientation2 to Orientation through toOrientation. A
 * missing track, a missing size, an unreadable source or any thrown error yields null.
 */
package co.torrolia.android.date

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import co.torrolia.android.entities.enums.Orientation
import co.torrolia.android.entities.enums.toOrientation
import co.torrolia.android.googlephotos.library.model.Orientation2
import co.torrolia.android.googlephotos.library.model.applyRotation
import co.torrolia.android.googlephotos.library.model.Dimensions
import co.torrolia.android.mediacodec.core.decoder.TrackFinder

object OrientationDetector {

    /**
     * MediaFormat.getInteger throws when the key is absent, so a missing width, height or rotation
     * becomes null instead of ending the detection.
     */
    private fun readIntegerOrNull(format: MediaFormat, key: String): Int? = try {
        format.getInteger(key)
    } catch (t: Throwable) {
        null
    }

    /**
     * Detects orientation of a media item from its video track.
     */
    fun detectOrientation(
        context: Context,
        contentUri: Uri
    ): Orientation? = try {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(context, contentUri, null)
            val videoTrackIndex: Int = TrackFinder.findTrackIndex(extractor, "video/")
            // A negative index means no track matched the video/ prefix, so the result is null.
            if (videoTrackIndex > -1) {
                extractor.selectTrack(videoTrackIndex)
                val format: MediaFormat = extractor.getTrackFormat(videoTrackIndex)
                val width: Int? = readIntegerOrNull(format, MediaFormat.KEY_WIDTH)
                val height: Int? = readIntegerOrNull(format, MediaFormat.KEY_HEIGHT)
                val rotation: Int? = readIntegerOrNull(format, MediaFormat.KEY_ROTATION)
                // A missing rotation counts as 0, which keeps the orientation that the raw
                // dimensions give.
                val orientation: Orientation2? = Dimensions.create(
                    width,
                    height
                )?.let { dimensions ->
                    dimensions.orientation?.applyRotation(rotation ?: 0)
                }
                orientation
            } else {
                null
            }
        } finally {
            // Release sits in finally so the extractor's native resources are freed even when
            // reading the track throws.
            extractor.release()
        }
    } catch (t: Throwable) {
        // Any throwable from setup or reading becomes null, and the ?. then skips the conversion
        // to Orientation.
        null
    }?.toOrientation()

    fun orientationFromSize(width: Int?, height: Int?): Orientation? = Dimensions.create(
        width,
        height
    )?.orientation?.toOrientation()

}
