/*
 * Drives a whole mash by building one muxer shared by an audio processor and a video encoder, then
 * walking the snippets in order and writing each one's audio and video into the same output file.
 * For each snippet the audio runs on its own thread and is joined before the video is encoded, so
 * the two never encode at the same time. cancel may be called from another thread; it is checked
 * before each snippet and forwarded to both processors. The finally block releases all three parts
 * whether the run ends, breaks or throws.
 */
package co.torrolia.android.mediacodec.core.masher

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import co.torrolia.android.date.TimeFormats
import co.torrolia.android.entities.MetadataObject
import co.torrolia.android.entities.Snippet
import co.torrolia.android.entities.SnippetVideoMetadata
import co.torrolia.android.entities.mashing.MashingPreferences
import co.torrolia.android.mashing.engine.MashingProgressNew
import co.torrolia.android.mediacodec.core.BitmapGenerator
import co.torrolia.android.mediacodec.player.dto.MashingSnippetMetadata
import co.torrolia.android.projects.AppFileStore
import co.torrolia.android.projects.SnippetMetadataStore
import co.torrolia.android.projects.SnippetVideoMetadataStore

class MashingController(
    private val context: Context,
    private val snippetVideoMetadataStore: SnippetVideoMetadataStore,
    private val snippetMetadataStore: SnippetMetadataStore,
    private val mashingBitmapGenerator: BitmapGenerator,
    private val fileStore: AppFileStore
) {
    private var videoEncoder: MasherConfig? = null
    private var audioProcessor: AudioProcessor? = null
    private var muxer: MashingMuxer? = null
    private var mashingType = 0
    private lateinit var mashingPreferences: MashingPreferences
    @Volatile
    private var cancelled = false

    private fun buildSnippetDto(snippet: Snippet): MashingSnippetMetadata {
        val metadataObject = findMetadataObject(snippet)
        // Both sizes come from the video decoder, so canDecode must already have opened this
        // snippet.
        val width = videoEncoder!!.videoDecoder!!.width
        val height = videoEncoder!!.videoDecoder!!.height
        val snippetMetadata: MashingSnippetMetadata
        // Only a branding snippet with stored metadata gets date and location overlays plus its
        // stored gamma and volume. Every other snippet gets no bitmaps and neutral values of 1f.
        snippetMetadata = if (metadataObject != null && MasherConfig.isBrandingSnippet(snippet)) {
            val dateBitmap = createDateBitmap(metadataObject)
            val locationBitmap = createLocationBitmap(metadataObject)
            MashingSnippetMetadata(
                width,
                height,
                dateBitmap,
                locationBitmap,
                mashingPreferences.isIncludeBrandingVideo,
                metadataObject.gamma.toFloat(),
                metadataObject.volume.toFloat()
            )
        } else {
            MashingSnippetMetadata(
                width,
                height,
                null,
                null,
                mashingPreferences.isIncludeBrandingVideo,
                1f,
                1f
            )
        }
        return snippetMetadata
    }

    private fun createDateBitmap(metadataObject: MetadataObject): Bitmap {
        val dateString = TimeFormats.formatDateString(metadataObject.dateKey)
        return mashingBitmapGenerator.renderText(dateString)
    }

    private fun createLocationBitmap(metadataObject: MetadataObject): Bitmap? {
        val locationName = metadataObject.locationName
        // TextUtils.isEmpty is true for null as well as for a zero-length name, so both give no
        // bitmap.
        val hasLoc = !TextUtils.isEmpty(locationName)
        return if (hasLoc) {
            mashingBitmapGenerator.renderTextAlt(locationName)
        } else null
    }

    private fun findMetadataObject(snippet: Snippet): MetadataObject? {
        return snippetMetadataStore.getMetadata(snippet.key, mashingType)
    }

    private fun getSnippetVideoMetadata(snippet: Snippet): SnippetVideoMetadata {
        return snippetVideoMetadataStore.getMetadataOrDefault(snippet.key)
    }

    /**
     * A new muxer is made for each run and shared by both processors, so the audio and video
     * tracks end up in the one file at outputFilePath.
     */
    private fun setupProcessors(outputFilePath: String) {
        muxer = MashingMuxer(outputFilePath)
        audioProcessor = AudioProcessor(context, mashingPreferences, muxer!!)
        videoEncoder = MasherConfig(context, mashingType, mashingPreferences, muxer!!)
    }

    /**
     * Forwarding is skipped for parts that are not built yet. On a repeat run, the reset reaches
     * the previous run's parts before setupProcessors replaces them.
     */
    private fun propagateCancelled(cancelled: Boolean) {
        this.cancelled = cancelled
        if (videoEncoder != null) {
            videoEncoder!!.setCancelled(cancelled)
        }
        if (audioProcessor != null) {
            audioProcessor!!.setCancelled(cancelled)
        }
    }

    fun cancel() {
        propagateCancelled(true)
    }

    fun runMashing(
        mashingType: Int,
        outputFilePath: String,
        listOfSnippets: List<Snippet>,
        mP: MashingPreferences,
        mashingProgress: MashingProgressNew
    ) {
        // Clears any cancel left over from an earlier run.
        propagateCancelled(false)
        this.mashingType = mashingType
        this.mashingPreferences = mP
        setupProcessors(outputFilePath)
        try {
            for ((idx, snippet) in listOfSnippets.withIndex()) {
                if (cancelled) {
                    break
                }
                val snippetVideoMetadata = getSnippetVideoMetadata(snippet)
                val mediaFile = snippetVideoMetadata.mediaFile
                if (mediaFile != null) {
                    val sourceFile = mediaFile.absolutePath
                    // Snippets with no media file, or with one the video encoder cannot decode,
                    // are skipped and do not update progress.
                    if (sourceFile != null && videoEncoder!!.canDecode(sourceFile)) {
                        val startTime = videoEncoder!!.startTimeUs
                        val durationUs = videoEncoder!!.videoDecoder!!.durationUs
                        val mashingSnippetDto = buildSnippetDto(snippet)
                        val audioThread = audioProcessor!!.startAudioThread(
                            sourceFile, startTime, durationUs, mashingSnippetDto
                        )
                        videoEncoder!!.setSnippetMetadata(mashingSnippetDto)
                        // Waits for all of this snippet's audio before its decoder is released and
                        // its video encoded.
                        audioThread.join()
                        audioProcessor!!.finishDecoding()
                        videoEncoder!!.encode()
                        // Counts finished snippets as a percentage. For example, the second of
                        // four snippets gives (2.0 / 4 × 100) = 50.
                        val progress = ((idx + 1.0) / listOfSnippets.size * 100).toInt()
                        mashingProgress.progress = progress
                    }
                }
            }
        } finally {
            // Runs when the loop finishes, when it breaks on cancel, and when a snippet throws.
            release()
        }
    }

    /**
     * Audio goes first because ending its encoder still writes the last samples to the muxer, and
     * the muxer is stopped last.
     */
    fun release() {
        if (audioProcessor != null) {
            audioProcessor!!.release()
        }
        if (videoEncoder != null) {
            videoEncoder!!.close()
        }
        if (muxer != null) {
            muxer!!.stop()
        }
    }
}
