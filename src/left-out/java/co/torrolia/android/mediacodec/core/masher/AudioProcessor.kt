/*
 * Decodes one snippet's audio track to PCM on a background thread, mixes it with background music
 * and feeds the result to AudioEncoder, so both reach the shared muxer. The constructor injects
 * audioTransformations and builds the encoder and the music mixer. startAudioThread must come
 * before finishDecoding, which releases the decoder the thread reads, and release ends the encoder
 * for good. lastWriteTimeUs holds the end of the last written audio so that gaps can be filled
 * with music. cancelled may be set from another thread and is checked once per decoded frame.
 */
package co.torrolia.android.mediacodec.core.masher

import android.content.Context
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.entities.mashing.MashingPreferences
import co.torrolia.android.mediacodec.core.decoder.DecoderFrameStatus
import co.torrolia.android.mediacodec.core.decoder.PcmDecoder
import co.torrolia.android.mediacodec.core.decoder.PcmProcessor
import co.torrolia.android.mediacodec.player.dto.MashingSnippetMetadata
import javax.inject.Inject

class AudioProcessor(
    context: Context,
    mashingPreferences: MashingPreferences,
    mashingMuxer: MashingMuxer
) {
    private val audioEncoder: AudioEncoder
    private val musicMixer: MasherEncoder

    @Inject
    lateinit var audioTransformations: PcmProcessor
    /**
     * Decoded blocks under 2000 bytes are dropped instead of being encoded.
     */
    private val minFrameSize = 1000 * 2
    private var lastWriteTimeUs: Long = 0
    private lateinit var currentSnippetAudioDecoder: PcmDecoder
    @Volatile
    private var cancelled = false
    private fun maybeConvertToStereo(data: ByteArray): ByteArray {
        var monoData = data
        // Only one-channel input is converted, and any other channel count passes through
        // unchanged.
        if (currentSnippetAudioDecoder.channelCount == 1) {
            monoData = audioTransformations.toStereo(monoData)
        }
        return monoData
    }

    private fun processUpTo(startTimeUs: Long, durationUs: Long) {
        val endTimeUs = startTimeUs + durationUs
        // A decoder that is not running gives no audio, so the whole snippet span goes to music.
        // For example, a start of 5000000 µs and a duration of 3000000 µs fill 5000000 to 8000000
        // µs.
        if (!currentSnippetAudioDecoder.isRunning) {
            musicMixer.fillRange(startTimeUs, endTimeUs)
            lastWriteTimeUs = endTimeUs
            return
        }
        while (!cancelled) {
            val status = currentSnippetAudioDecoder.decodeFrame()
            if (status == DecoderFrameStatus.EOF_HAS_NO_FRAME) {
                return
            }
            val outputBuffer = currentSnippetAudioDecoder.outputBuffer!!
            val source = currentSnippetAudioDecoder.bufferInfo!!
            if (outputBuffer.size < minFrameSize) {
                continue
            }
            // Decoder timestamps count from the start of the snippet, so they are shifted onto the
            // output timeline. A frame at 20000 µs in a snippet starting at 5000000 µs lands at
            // 5020000 µs.
            val bufferPtsUs = source.presentationTimeUs + startTimeUs
            if (bufferPtsUs > endTimeUs) {
                return
            }
            // Fills the span between the last written audio and this frame before the frame itself
            // is encoded, which keeps encoder timestamps increasing.
            musicMixer.fillRange(lastWriteTimeUs, bufferPtsUs)
            val snippetAudioFrameData = maybeConvertToStereo(outputBuffer)
            val mixedAudioFrameData: ByteArray = if (musicMixer.hasMusicData()) {
                val musicAudioFrameData = musicMixer.readMusic(snippetAudioFrameData.size)
                audioTransformations.mix(snippetAudioFrameData, musicAudioFrameData)
            } else {
                snippetAudioFrameData
            }
            lastWriteTimeUs = bufferPtsUs
            audioEncoder.encodeFrame(mixedAudioFrameData, bufferPtsUs)
        }
    }

    fun release() {
        musicMixer.stop()
        audioEncoder.release()
    }

    fun finishDecoding() {
        currentSnippetAudioDecoder.release()
    }

    fun startAudioThread(
        sourceFile: String,
        startTime: Long,
        durationUs: Long,
        mashingSnippetDto: MashingSnippetMetadata
    ): Thread {
        currentSnippetAudioDecoder = PcmDecoder(sourceFile, 0)
        currentSnippetAudioDecoder.setVolume(mashingSnippetDto.snippetVolume)
        val audioThread = Thread({
            try {
                // Pulls out any output still waiting in the encoder before this snippet's frames
                // are queued.
                audioEncoder.drainEncoder()
                processUpTo(startTime, durationUs)
            } catch (ex: Exception) {
                Logger.d("Error processing snippet's audio", ex, null)
                TAG
            }
        }, "AudioTask")
        audioThread.start()
        return audioThread
    }

    fun setCancelled(cancelled: Boolean) {
        this.cancelled = cancelled
        musicMixer.setCancelled(cancelled)
    }

    init {
        // Injection runs first so audioTransformations is set before any frame is processed. The
        // music mixer gets the same encoder, so its fill output shares the one audio track.
        EntryPoints.getApplicationComponent(context).inject(this)
        audioEncoder = AudioEncoder(mashingMuxer)
        musicMixer = MasherEncoder(context, audioEncoder, mashingPreferences.musicParams)
    }

    companion object {
        private val TAG = AudioProcessor::class.java.simpleName
    }
}
