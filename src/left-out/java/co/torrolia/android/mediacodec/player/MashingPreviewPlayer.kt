package co.torrolia.android.mediacodec.player

import android.app.Activity
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.os.Handler
import android.text.TextUtils
import android.view.Surface
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import co.torrolia.android.date.TimeFormats
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.entities.MetadataObject
import co.torrolia.android.entities.Snippet
import co.torrolia.android.entities.SnippetVideoMetadata
import co.torrolia.android.mediacodec.core.BitmapGenerator
import co.torrolia.android.mediacodec.core.MashingTargetResolution
import co.torrolia.android.mediacodec.core.decoder.AvDecoderController
import co.torrolia.android.mediacodec.core.decoder.DecoderFrameStatus
import co.torrolia.android.mediacodec.core.decoder.PcmProcessor
import co.torrolia.android.mediacodec.player.dto.MashingPreviewPlaybackState
import co.torrolia.android.mediacodec.player.dto.MashingSnippetMetadata
import co.torrolia.android.mediacodec.player.preview.MashingPreviewPlayer2
import co.torrolia.android.projects.AppFileStore
import co.torrolia.android.projects.SnippetMetadataStore
import co.torrolia.android.projects.SnippetVideoMetadataStore
import com.google.common.primitives.Ints

/**
 * Plays a list of snippets back to back across two GL surface views so the next clip can be
 * prepared while the current one plays. A decoder-creator thread builds decoders ahead of time,
 * one for each surface. A video thread and an audio thread pull frames from currentDecoder. When a
 * clip ends, the video thread swaps to the prepared decoder and shifts the other view on-screen.
 * The three threads coordinate through volatile flags and wait/notify on three lock objects.
 */
class MashingPreviewPlayer(
        private val activity: Activity,
        private val firstSurfaceView: GLSurfaceView,
        private val secondSurfaceView: GLSurfaceView,
        private val viewCallback: MashingPreviewPlayer2
) {

    /**
     * Set by startPlaybackAt. The creator thread then releases all decoders, restarts the playback
     * threads and builds a decoder at currentIndex/startOffset. Only after that does it clear the
     * flag and call viewCallback.stopPreview.
     */
    @Volatile
    private var restartPending = false

    /**
     * Set by the video thread after a swap. It lets the creator skip its wait if that notify
     * arrived while it was busy building a decoder, so the wakeup is not lost.
     */
    @Volatile
    private var decoderSwapPending = false

    lateinit var handler: Handler

    lateinit var fileStore: AppFileStore
    lateinit var snippetStore: SnippetMetadataStore
    lateinit var snippetVideoMetadataStore: SnippetVideoMetadataStore
    lateinit var mashingBitmapGenerator: BitmapGenerator
    lateinit var decoderFactory: PcmProcessor

    /**
     * Both surfaces stay null until the renderers report them from their GL callbacks;
     * waitForSurfaces polls for that.
     */
    private var firstSurface: Surface? = null
    private var secondSurface: Surface? = null
    /**
     * Identifies which of the two surfaces currentDecoder draws to; the next decoder always
     * targets the other one.
     */
    private var currentSurface: Surface? = null

    private lateinit var firstRenderer: PreviewRenderer
    private lateinit var secondRenderer: PreviewRenderer

    /**
     * Decoder roles: currentDecoder is being played; nextDecoder is prepared for the following
     * snippet; previousDecoder holds the one the creator will release on its next pass. After a
     * swap the creator releases the old decoder and sets previousDecoder to the one now playing.
     */
    private var previousDecoder: AvDecoderController? = null
    private var nextDecoder: AvDecoderController? = null
    private var currentDecoder: AvDecoderController? = null

    private lateinit var snippetsList: List<Snippet>
    private var currentIndex: Int = 0
    /**
     * Start offset for the snippet at currentIndex. Only the first decoder after a restart uses
     * it; decoders prepared ahead always start at 0.
     */
    private var startOffset = 0
    private var decoderCreatorThread: Thread? = null
    private var videoPlayerThread: Thread? = null
    private var audioPlayerThread: Thread? = null

    @Volatile
    private var decoderCreatorRunning = false

    @Volatile
    private var videoPlayerRunning = false

    var playbackState = MashingPreviewPlaybackState.READY_OR_PAUSED
        private set

    /**
     * decoderLock wakes the creator thread, videoLock the video thread, audioLock the audio
     * thread; each is notified only through the notify helpers.
     */
    private val decoderLock = Object()
    private val videoLock = Object()
    private val audioLock = Object()

    init {
        EntryPoints.getActivityComponent(activity).inject(this)
        initRenderers()
    }

    /**
     * Each pass either builds the first decoder (on start or restart) or, after a swap, releases
     * the decoder that just finished. It then prepares the next snippet's decoder and sleeps until
     * a swap, a restart or a stop.
     */
    private val decoderCreatorTask = Runnable {
        while (decoderCreatorRunning) {
            try {
                if (restartPending) {
                    releaseDecoders()
                    startPlaybackThreads()
                }

                // currentDecoder is null on the first run and after releaseDecoders, so this
                // branch starts playback from currentIndex.
                if (currentDecoder == null) {
                    currentSurface = firstSurface
                    currentDecoder = createDecoder(firstSurface!!, currentIndex, startOffset.toLong())
                    previousDecoder = currentDecoder
                    applySurfaceVisibility(true)

                    // The playback threads are woken only if the state is PLAYING; otherwise they
                    // keep waiting until resume.
                    if (playbackState == MashingPreviewPlaybackState.PLAYING) {
                        notifyAllLocks()
                    }

                    if (restartPending) {
                        restartPending = false
                        viewCallback.stopPreview()
                    }
                } else {
                    previousDecoder?.release()
                    previousDecoder = nextDecoder
                }

                val nextIndex = currentIndex + 1
                // On the last snippet no decoder is prepared, so nextDecoder keeps its previous
                // value.
                if (nextIndex < snippetsList.size) {
                    nextDecoder = createDecoder(getNextSurface()!!, nextIndex, 0)
                }

                synchronized(decoderLock) {
                    // The loop re-checks all three conditions under the lock, so a stop, restart
                    // or swap signalled before this point is not waited through.
                    if (decoderCreatorRunning && !restartPending && !decoderSwapPending) {
                        decoderLock.wait()
                    }
                    decoderSwapPending = false
                }

            } catch (ex: Exception) {
                Logger.logExceptionWithParams("Crash in maintenance task", ex)
                // Any exception ends the creator loop for good; only loadSnippets starts it again.
                break
            }
        }

        decoderCreatorRunning = false
    }

    /**
     * Decodes video frames while playing. At end of file it advances currentIndex and switches to
     * the prepared decoder and surface. After the last snippet it sets END_OF_SEQUENCE, and the
     * next iteration parks on videoLock.
     */
    private val videoPlayerTask = Runnable {
        loop@while (videoPlayerRunning) {
            try {
                if (currentDecoder != null && playbackState != MashingPreviewPlaybackState.READY_OR_PAUSED && playbackState != MashingPreviewPlaybackState.END_OF_SEQUENCE) {
                    val frameStatus = currentDecoder!!.decodeVideoFrame()

                    if (frameStatus === DecoderFrameStatus.EOF_HAS_FRAME || frameStatus === DecoderFrameStatus.EOF_HAS_NO_FRAME) {
                        currentIndex++
                        if (currentIndex < snippetsList.size) {
                            currentDecoder = nextDecoder
                            // Toggles between the two surfaces, so with three snippets, playback
                            // runs first, second, first.
                            currentSurface = if (currentSurface === firstSurface) secondSurface else firstSurface

                            val isFirstSurfaceVisible = currentSurface === firstSurface
                            applySurfaceVisibility(isFirstSurfaceVisible)
                            // Volume is taken from the new snippet's metadata before the audio
                            // thread, parked at its own end of file, is woken to read from the new
                            // decoder.
                            applyVolume()
                            notifyAudioLock()
                            synchronized(decoderLock) {
                                decoderSwapPending = true
                                decoderLock.notifyAll()
                            }
                        } else {
                            setPlaybackState(MashingPreviewPlaybackState.END_OF_SEQUENCE)
                        }
                    }
                } else {
                    // Woken by notifyVideoLock or notifyAllLocks; the loop then re-checks the
                    // state and the running flag.
                    waitOnLockObject(videoLock)
                }
            } catch (ex: Exception) {
                Logger.logExceptionWithParams("Crash in video player task", ex)
                break@loop
            }
        }
    }

    /**
     * Shares videoPlayerRunning with the video thread. At audio end of file it waits until the
     * video thread swaps decoders and notifies audioLock.
     */
    private val audioPlayerTask = Runnable {
        loop@ while (videoPlayerRunning) {
            try {
                if (currentDecoder != null && playbackState != MashingPreviewPlaybackState.READY_OR_PAUSED && playbackState != MashingPreviewPlaybackState.END_OF_SEQUENCE) {
                    val frameStatus = currentDecoder!!.decodeAudioFrame()
                    if (frameStatus === DecoderFrameStatus.EOF_HAS_NO_FRAME || frameStatus === DecoderFrameStatus.EOF_HAS_FRAME) {
                        waitOnLockObject(audioLock)
                    }
                } else {
                    waitOnLockObject(audioLock)
                }
            } catch (ex: Exception) {
                Logger.logExceptionWithParams("Crash in video player task", ex)
                break@loop
            }
        }
    }

    /**
     * Decodes one video frame right away so the video decoder can report width and height. It then
     * configures the renderer of the target surface with overlays, gamma and volume for that
     * snippet.
     */
    private fun createDecoder(surface: Surface, position: Int, startTime: Long): AvDecoderController {
        val file = getSnippetMetadata(position).mediaFile
        val decoder = AvDecoderController(file!!.absolutePath, surface, startTime)
        decoder.decodeVideoFrame()

        val width = decoder.videoDecoder.width
        val height = decoder.videoDecoder.height

        val watermark = viewCallback.isPlayableAt(position)
        val metadata = viewCallback.getMetadata(position)

        // Overlays, gamma and volume are used only when metadata exists and the raw file is
        // present; otherwise there are no bitmaps and gamma and volume are 1.
        if (metadata != null && fileStore.hasRawFile(snippetsList[position])) {
            val dateBitmap = loadDateBitmap(metadata)
            val locationBitmap = loadLocationBitmap(metadata)
            val gamma = metadata.gamma.toFloat()
            val volumeLevel = metadata.volume.toFloat()

            val snippetMetadata = MashingSnippetMetadata(width, height, dateBitmap, locationBitmap, watermark, gamma, volumeLevel)
            renderFrame(isFirstDecoder = surface === firstSurface, snippetMetadata = snippetMetadata)
        } else {
            val snippetMetadata = MashingSnippetMetadata(width, height, null, null, watermark, 1f, 1f)
            renderFrame(isFirstDecoder = surface === firstSurface, snippetMetadata = snippetMetadata)
        }

        return decoder
    }

    /**
     * Stops the playback threads first so no thread decodes from a decoder being released.
     * currentDecoder is not released on its own; in the flow above it is also held by
     * previousDecoder or nextDecoder.
     */
    private fun releaseDecoders() {
        try {
            stopPlayback()
            decoderSwapPending = false
            if (previousDecoder != null) previousDecoder!!.release()
            previousDecoder = null

            if (nextDecoder != null) nextDecoder!!.release()

            nextDecoder = null
            currentDecoder = null
        } catch (ex: Exception) {
            Logger.logExceptionWithParams("Error destroying decoders", ex)
        }
    }

    private fun loadDateBitmap(metadata: MetadataObject): Bitmap {
        val dateString = TimeFormats.formatDateString(metadata.dateKey)
        return mashingBitmapGenerator.generateDateBitmap(dateString)
    }

    /**
     * Returns null for a null or empty location name, so the renderer gets no location bitmap.
     */
    private fun loadLocationBitmap(metadata: MetadataObject): Bitmap? {
        val locationName = metadata.locationName
        return if (!TextUtils.isEmpty(locationName))
            mashingBitmapGenerator.generateLocationBitmap(locationName)
        else null
    }

    /**
     * Falls back to the store's default metadata when the snippet has no stored entry, so
     * durations used by position and seekTo always come from some record.
     */
    private fun getSnippetMetadata(position: Int): SnippetVideoMetadata {
        val snippet = snippetsList[position]
        return snippetVideoMetadataStore.getMetadataOrDefault(snippet.key)
    }

    /**
     * Each renderer reports its Surface through a callback once its GL side is ready; both views
     * use GLES 2.0 and redraw continuously.
     */
    private fun initRenderers() {
        firstSurfaceView.setEGLContextClientVersion(2) // select GLES 2.0
        firstRenderer = PreviewRenderer(activity) { surfaceTexture -> firstSurface = surfaceTexture }
        firstSurfaceView.setRenderer(firstRenderer)
        firstSurfaceView.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY

        secondSurfaceView.setEGLContextClientVersion(2) // select GLES 2.0
        secondRenderer = PreviewRenderer(activity) { surfaceTexture -> secondSurface = surfaceTexture }
        secondSurfaceView.setRenderer(secondRenderer)
        secondSurfaceView.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
    }

    private fun startDecoderCreator() {
        decoderCreatorRunning = true
        decoderCreatorThread = Thread(decoderCreatorTask, "DecoderCreatorTask")
        decoderCreatorThread!!.start()
    }

    private fun startPlaybackThreads() {
        videoPlayerRunning = true
        videoPlayerThread = Thread(videoPlayerTask, "VideoPlayerTask")
        videoPlayerThread!!.start()

        audioPlayerThread = Thread(audioPlayerTask, "AudioPlayerTask")
        audioPlayerThread!!.start()
    }

    /**
     * The flag is cleared before notifying so the woken creator exits its loop. join blocks the
     * caller until any decoder it is building finishes.
     */
    private fun stopDecoderCreator() {
        decoderCreatorRunning = false
        if (decoderCreatorThread != null) {
            notifyDecoderLock()
            try {
                decoderCreatorThread!!.join()
            } catch (ignored: InterruptedException) {
            }

        }
    }

    /**
     * Releasing the audio track and notifying both locks makes threads blocked in audio output or
     * waiting on a lock return and see the cleared flag before join.
     */
    private fun stopPlayback() {
        videoPlayerRunning = false
        if (currentDecoder != null) {
            currentDecoder!!.releaseAudioTrack()
        }
        notifyAllLocks()
        try {
            if (videoPlayerThread != null)
                videoPlayerThread!!.join()
            if (audioPlayerThread != null) {
                audioPlayerThread!!.join()
            }
        } catch (ignored: InterruptedException) {
        }

    }

    /**
     * true shows the first view. With a measured width of 1080 the hidden view goes to x = 3240.
     */
    private fun applySurfaceVisibility(visible0: Boolean) {
        handler.post {
            // The hidden view is moved off-screen instead of changing its visibility
            if (visible0) {
                firstSurfaceView.x = 0f
                secondSurfaceView.x = 3f * secondSurfaceView.measuredWidth
            } else {
                secondSurfaceView.x = 0f
                firstSurfaceView.x = 3f * firstSurfaceView.measuredWidth
            }
        }
    }

    /**
     * The field changes at once on the calling thread; only the viewCallback notification is
     * posted to the handler.
     */
    private fun setPlaybackState(state: MashingPreviewPlaybackState) {
        playbackState = state
        handler.post { viewCallback.setPlaybackState(state) }
    }

    private fun notifyAudioLock() {
        synchronized(audioLock) { audioLock.notifyAll() }
    }

    private fun notifyDecoderLock() {
        synchronized(decoderLock) { decoderLock.notifyAll() }
    }

    private fun notifyAllLocks() {
        notifyVideoLock()
        notifyAudioLock()
    }

    private fun notifyVideoLock() {
        synchronized(videoLock) { videoLock.notifyAll() }
    }

    /**
     * Stops playback threads synchronously, then hands the rest to the creator thread, which
     * releases decoders, restarts threads and builds a decoder at the new spot. The Long offset is
     * truncated to Int.
     */
    private fun startPlaybackAt(position: Int, startOffset: Long) {
        stopPlayback()
        currentIndex = position
        this.startOffset = startOffset.toInt()

        restartPending = true
        notifyDecoderLock()
    }

    private fun applyVolume() {
        // currentIndex equals the list size after the last snippet ends; there is then no snippet
        // whose volume applies.
        if (currentIndex == snippetsList.size) return

        val metadata = viewCallback.getMetadata(currentIndex)
        val volumeLevel = if (metadata != null) metadata.volume.toFloat() else 1f
        if (currentDecoder != null) {
            currentDecoder!!.setVolume(volumeLevel)
        }
    }

    private fun getNextSurface(): Surface? = if (currentSurface === firstSurface) secondSurface else firstSurface

    private fun renderFrame(isFirstDecoder: Boolean, snippetMetadata: MashingSnippetMetadata) {
        // Configure next renderer
        if (isFirstDecoder) {
            firstRenderer.applySnippetMetadata(snippetMetadata)
        } else {
            secondRenderer.applySnippetMetadata(snippetMetadata)
        }
    }

    /**
     * Blocks the caller, polling every 50 ms, until both renderer callbacks have delivered
     * surfaces; the creator dereferences firstSurface with !!.
     */
    @Throws(InterruptedException::class)
    fun waitForSurfaces() {
        while (firstSurface == null || secondSurface == null) {
            Thread.sleep(50)
        }
    }

    /**
     * The creator is stopped first so it cannot build new decoders while the others are released.
     */
    fun stop() {
        stopDecoderCreator()
        releaseDecoders()
    }

    /**
     * Sums the durations of all earlier snippets and adds the current decoder's presentation time.
     * Example: with durations 3000 and 5000 at index 2 and a current time of 1200, the result is
     * 9200.
     */
    val position: Long
        get() {
            var track = currentDecoder?.videoDecoder?.presentationTimeMs ?: 0L
            // After the last snippet the current decoder's time is dropped, so the result is the
            // total of all durations.
            if (currentIndex > 0 && currentIndex >= snippetsList.size) track = 0L
            for (i in 0 until currentIndex) {
                val trackMeta = getSnippetMetadata(i)
                track += trackMeta.duration
            }
            return track
        }

    /**
     * Tears down all threads and decoders before replacing the list, then restarts from snippet 0
     * at offset 0.
     */
    fun loadSnippets(snippets: List<Snippet>) {
        // Get rid of the old decoders
        stopDecoderCreator()
        releaseDecoders()

        // Reset position to start
        currentIndex = 0
        startOffset = 0

        // Load the next list of snippets which can change
        this.snippetsList = snippets

        startPlaybackThreads()
        startDecoderCreator()
    }

    /**
     * Notifying videoLock lets the video thread re-check the state and park; the audio thread is
     * held by pauseAudio.
     */
    fun pause() {
        setPlaybackState(MashingPreviewPlaybackState.READY_OR_PAUSED)
        currentDecoder?.pauseAudio()
        notifyVideoLock()
    }

    /**
     * Both branches restart at snippet 0, offset 0; fromStart only chooses whether playback begins
     * as PLAYING or stays paused.
     */
    fun play(fromStart: Boolean) {
        setPlaybackState(if (fromStart) MashingPreviewPlaybackState.PLAYING else MashingPreviewPlaybackState.READY_OR_PAUSED)
        startPlaybackAt(0, 0)
    }

    fun seekTo(position: Int, time: Long) {
        val positionRange = viewCallback.itemCount
        // itemCount must be at least 1; Guava rejects the range 0..-1 with
        // IllegalArgumentException.
        val constrainedPosition = Ints.constrainToRange(position, 0, positionRange - 1)
        // Maps the item position to a share of time: itemCount 10, position 4 and time 20000 give
        // a track of 8000.
        val track = (constrainedPosition.toFloat() / positionRange * time.toFloat()).toLong()

        var seekTime: Long = 0
        var seekPosition = 0
        var previousOffset = 0

        for (i in snippetsList.indices) {
            val trackMeta = getSnippetMetadata(i)
            // First snippet whose end reaches the target wins. With durations 3000 and 6000 and a
            // track of 8000, this gives index 1 at 5000. A track beyond the total leaves index 0
            // at 0.
            if (previousOffset + trackMeta.duration >= track) {
                seekTime = track - previousOffset
                seekPosition = i
                break
            }
            previousOffset += trackMeta.duration.toInt()
        }

        // Leaving END_OF_SEQUENCE lets the playback threads decode again once resumed.
        if (playbackState === MashingPreviewPlaybackState.END_OF_SEQUENCE) {
            setPlaybackState(MashingPreviewPlaybackState.READY_OR_PAUSED)
        }

        startPlaybackAt(seekPosition, seekTime)
    }

    /**
     * Forwards the flag to both renderers' isWatermarkEnabled so whichever surface is showing
     * matches.
     */
    fun setMuted(value: Boolean) {
        firstRenderer.isWatermarkEnabled = value
        secondRenderer.isWatermarkEnabled = value
    }

    /**
     * Both renderers get the mode because either surface may be the one on screen after a swap.
     */
    fun setSurfaceViewMode(surfaceViewMode: MashingTargetResolution) {
        firstRenderer.setSurfaceViewMode(surfaceViewMode)
        secondRenderer.setSurfaceViewMode(surfaceViewMode)
    }

    /**
     * A no-op until the creator has built a decoder. Otherwise it reapplies the snippet's volume,
     * resumes audio and wakes both playback threads.
     */
    fun resume() {
        if (currentDecoder == null) return

        setPlaybackState(MashingPreviewPlaybackState.PLAYING)
        applyVolume()
        currentDecoder!!.resumeAudio()
        notifyAllLocks()
    }

    /**
     * Waits with no condition of its own; callers re-check their state in their loops after
     * waking.
     */
    private fun waitOnLockObject(lock: Object) {
        synchronized(lock) { lock.wait() } // Wait until notify is called from another thread
    }

    companion object {
        private val TAG = getSimpleNameOrEmpty(MashingPreviewPlayer::javaClass)
    }
}
