/*
 * Picks one local video for a day at random, giving landscape videos more weight. Each of the
 * day's videos is copied to a readable file and measured. Videos that fail are dropped, and each
 * one that succeeds goes into a pool several times before one entry is drawn.
 */
package co.torrolia.android.autofill

import co.torrolia.android.date.OrientationDetector
import co.torrolia.android.entities.SnippetVideoMetadata
import co.torrolia.android.entities.enums.Orientation
import co.torrolia.android.helpers.uriextractor.UriExtractor
import co.torrolia.android.mediapicker.local.LocalMediaRepository
import co.torrolia.android.mediapicker.local.query.MediaQueryDetail
import co.torrolia.android.progress.VideoMetadataExtractor
import java.util.Collections
import org.joda.time.DateTime

class PhotoLibraryAssetSelector(private val uriExtractor: UriExtractor,
                                private val localMediaRepository: LocalMediaRepository) {

    private val metadataExtractor: VideoMetadataExtractor = VideoMetadataExtractor()

    /**
     * Returns null on any failure, so one unreadable video only drops itself from the pool.
     */
    private fun extractMetadata(files: MediaQueryDetail): SnippetVideoMetadata? {
        return try {
            // blockingGet blocks the calling thread, so selectForDay should run off the main
            // thread, as fillDays does.
            val file = uriExtractor.extract(files.contentUri, true).blockingGet()
            metadataExtractor.extractMetadata(file)
        } catch (e: Exception) {
            null
        }
    }

    // Landscape videos get more copies so they are picked more often
    private fun calculateCopies(metadata: SnippetVideoMetadata): Int {
        val orientation = OrientationDetector.orientationFromSize(
                metadata.rotatedWidth, metadata.rotatedHeight)
        val multiplier = when (orientation!!) {
            Orientation.square -> 1
            Orientation.portrait -> 1
            Orientation.landscape -> 10
        }

        // Landscape gives 11 copies, while square and portrait give 2. With one landscape and one
        // portrait video, the landscape one wins 11 times in 13.
        return 1 + multiplier
    }

    fun selectForDay(dayToAutoFill: DateTime): SnippetVideoMetadata? {
        // A null result from the repository means the day is skipped.
        val filesForDay = localMediaRepository.videosForDate(dayToAutoFill) ?: return null
        val fileMetadataInfo = mutableListOf<SnippetVideoMetadata>()
        for (file in filesForDay) {
            val metadata = extractMetadata(file)
            if (metadata != null) {
                val repeats = calculateCopies(metadata)
                val metadataCopies = Collections.nCopies(repeats, metadata)
                fileMetadataInfo.addAll(metadataCopies)
            }
        }

        if (fileMetadataInfo.isEmpty())
            return null

        return fileMetadataInfo.random()
    }
}
