/*
 * Encodes raw PCM audio into AAC with a MediaCodec encoder and hands each encoded sample to the
 * shared MashingMuxer. The codec is configured and started in the constructor. encodeFrame queues
 * one PCM block and then drains, and drainEncoder moves finished output to the muxer. release
 * sends end-of-stream, drains once more and frees the codec, so it must be the last call.
 */
package co.torrolia.android.mediacodec.core.masher

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat

class AudioEncoder(private val muxer: MashingMuxer) {
    private val mimeType = "audio/mp4a-latm"
    private val bufferInfo = MediaCodec.BufferInfo()
    private val mediaCodec: MediaCodec

    init {
        val format = createOutputFormat()
        mediaCodec = MediaCodec.createEncoderByType(mimeType)
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        mediaCodec.start()
    }

    private fun createOutputFormat(): MediaFormat {
        val format = MediaFormat()
        format.setString(MediaFormat.KEY_MIME, mimeType)
        format.setInteger(
            MediaFormat.KEY_AAC_PROFILE,
            MediaCodecInfo.CodecProfileLevel.AACObjectLC
        )
        // The encoder is set up for AAC-LC at 44100 Hz with two channels and 128000 bit/s, so PCM
        // pushed in is read as two-channel data at that rate.
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100)
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000)
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2)
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 548576)
        return format
    }

    fun drainEncoder() {
        while (true) {
            // Waits at most 10000 µs (10 ms) for each output buffer. A timeout ends the loop, so
            // one call may return before end-of-stream has come out. Other negative codes are
            // ignored and the loop tries again.
            val index = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000L)
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                val newFormat = mediaCodec.outputFormat
                muxer.addTrack(newFormat)
            } else if (index >= 0) {
                // Codec-config buffers are not written as samples, because the muxer gets the
                // format through addTrack instead. Empty buffers are skipped too, but every
                // dequeued index is still released below.
                val notConfig = bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0
                if (bufferInfo.size != 0 && notConfig) {
                    val outputBuffer = mediaCodec.getOutputBuffer(index)!!
                    outputBuffer.position(bufferInfo.offset)
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                    muxer.writeSampleData(outputBuffer, bufferInfo)
                }
                mediaCodec.releaseOutputBuffer(index, false)
                if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break
                }
            }
        }
    }

    fun encodeFrame(audioFrameBuffer: ByteArray, presentationTimeUs: Long) {
        // Blocks until an input buffer is free, draining output in between so the codec can hand a
        // buffer back.
        var inputIndex = mediaCodec.dequeueInputBuffer(10000L)
        while (inputIndex < 0) {
            drainEncoder()
            inputIndex = mediaCodec.dequeueInputBuffer(10000L)
        }
        val inputBuffer = mediaCodec.getInputBuffer(inputIndex)!!
        // The whole array is copied starting at position 0, and an array larger than the buffer's
        // capacity throws BufferOverflowException.
        inputBuffer.put(audioFrameBuffer)
        mediaCodec.queueInputBuffer(inputIndex, 0, audioFrameBuffer.size, presentationTimeUs, 0)
        drainEncoder()
    }

    fun release() {
        var eosIndex = mediaCodec.dequeueInputBuffer(10000L)
        while (eosIndex < 0) {
            drainEncoder()
            eosIndex = mediaCodec.dequeueInputBuffer(10000L)
        }
        // An empty buffer carrying the end-of-stream flag tells the encoder that no more PCM
        // follows, so it flushes its last frames before stop.
        mediaCodec.queueInputBuffer(eosIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        drainEncoder()
        mediaCodec.stop()
        mediaCodec.release()
    }
}
