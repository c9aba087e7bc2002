/*
 * Hosts a two-surface preview of a snippet sequence, with looping background music, a seek bar and
 * tap or swipe controls. onAttach injects dependencies, and onViewCreated builds the preview
 * player. resetPreview loads the mashing state and starts seek debouncing, and it has to run
 * before startPreview, because that state is only assigned there. startPreview builds the playlist
 * on the io scheduler, then hands the snippets to the player and prepares the music. The player
 * calls back through setPlaybackState and stopPreview, which keep the music, control visibility,
 * the keep-screen-on flag and seek-bar polling in step with playback.
 */
package co.torrolia.android.mashing.player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import co.torrolia.android.R
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.copypaste.MashingActivityNew
import co.torrolia.android.di.component
import co.torrolia.android.di.providers.FragmentModule
import co.torrolia.android.entities.MetadataObject
import co.torrolia.android.entities.Snippet
import co.torrolia.android.entities.enums.Orientation
import co.torrolia.android.entities.mashing.MashingPreferences
import co.torrolia.android.entities.mashing.MashingState
import co.torrolia.android.helpers.operation.DelayedOperation
import co.torrolia.android.mashing.input.MashingTouchListener
import co.torrolia.android.mediacodec.core.MashingTargetResolution
import co.torrolia.android.mediacodec.player.MashingPreviewPlayer
import co.torrolia.android.mediacodec.player.dto.MashingPreviewPlaybackState
import co.torrolia.android.mediacodec.player.preview.MashingPreviewPlayerListener
import co.torrolia.android.navigation.NavigableFragment
import co.torrolia.android.projects.SnippetVideoMetadataStore
import co.torrolia.android.threading.SchedulerProvider
import co.torrolia.android.d1.seekbar.EmptySeekBarListener
import com.google.common.collect.ImmutableMap
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.ln

class MashingPreviewPlayerMediaCodecFragment : NavigableFragment(), MashingPreviewPlayerListener {

    /**
     * Assigned in onAttach by casting the context, so a host of any other type throws
     * ClassCastException.
     */
    private lateinit var mashingActivity: MashingActivityNew

    /**
     * Both are assigned only in resetPreview; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mashingPreferences: MashingPreferences
    private lateinit var mashingState: MashingState
    private lateinit var mashingPreviewRoot: View
    private lateinit var pauseButton: ImageView
    private lateinit var previewSeekbar: SeekBar
    /**
     * Filled in createPlaylistCompletable; the listener callbacks getMetadata, isPlayableAt and
     * getItemCount index into it, so they need the playlist to have been built.
     */
    private lateinit var snippetsList: MutableList<Snippet>
    private lateinit var previewPlayer: MashingPreviewPlayer

    private val disposables = CompositeDisposable()
    /**
     * Receives positions from swipe gestures; startSeekPolling debounces them so a burst of swipes
     * results in one seek.
     */
    private val seekSubject: PublishSubject<Int> = PublishSubject.create()
    /**
     * Runs updateSeekBarProgress 50 ms after it is scheduled, and controlsOperation restarts that
     * polling 200 ms after playback starts or resumes.
     */
    private val progressOperation: DelayedOperation = DelayedOperation(true) { updateSeekBarProgress() }
    private val controlsOperation: DelayedOperation = DelayedOperation(false) { setProgressOperationActive(true) }

    /**
     * Holds the auto-hide timer for the controls; it is cancelled and replaced each time the hide
     * is scheduled.
     */
    private var hideTimer: Timer? = null
    /**
     * Becomes FULL in startPreview once a non-empty snippet list exists; prepareMusicPlayer and
     * handleTouchAction do nothing until then.
     */
    private var playerState: MashingPreviewPlayerState = MashingPreviewPlayerState.INITIALIZING
    private var musicPlayer: MediaPlayer? = null

    @Inject
    lateinit var interactorSchedulers: SchedulerProvider

    @Inject
    lateinit var snippetVideoMetadataStore: SnippetVideoMetadataStore

    @Inject
    lateinit var presenter: MashingPreviewPresenter

    @Inject
    lateinit var handler: Handler

    fun isFullPlayback() =
        playerState === MashingPreviewPlayerState.FULL

    /**
     * Pauses first, then returns with no state change when the snippet list is null or empty. The
     * playlist is built off the main thread; success goes to onPlaylistLoaded and failure to
     * handlePlaylistError, both on the main thread.
     */
    fun startPreview() {
        applyDateStamp()
        previewPlayer.pause()
        val snippetListInfo = mashingState.snippetListInfo
        if (snippetListInfo != null) {
            val snippets = snippetListInfo.snippets
            if (!snippets.isEmpty()) {
                playerState = MashingPreviewPlayerState.FULL
                setUpTouchListener()
                val brandingVideoCompletable = createPlaylistCompletable()
                disposables.add(
                    brandingVideoCompletable
                        .subscribeOn(interactorSchedulers.io())
                        .observeOn(interactorSchedulers.mainThread())
                        .subscribe(
                            { this.onPlaylistLoaded() }
                        ) { this.handlePlaylistError(it) }
                )
            }
        }
    }

    /**
     * Runs on the injected handler. It re-enables the seek bar that seekPreviewTo disabled and
     * restarts progress polling. Music resumes only if the player reports PLAYING.
     */
    override fun stopPreview() {
        handler.post {
            previewSeekbar.isEnabled = true
            setControlsOperationActive(true)
            setMusicPlaying(previewPlayer.playbackState == MashingPreviewPlaybackState.PLAYING)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mashingActivity = context as MashingActivityNew
        // Injection happens here, so the @Inject fields are usable only after attach.
        mashingActivity.component().module(FragmentModule(this)).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.mashing_preview_player_new, container, false)

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        previewPlayer.pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mashingPreviewRoot = requireView().findViewById(R.id.mashing_preview_root)
        pauseButton = requireView().findViewById(R.id.pause_button)
        previewSeekbar = requireView().findViewById(R.id.preview_seekbar)

        presenter.start()
        requireView().findViewById<ImageView>(R.id.exit_full_screen_button).setOnClickListener {
            hideExitFullScreenButtonAndExit()
        }
        setUpSeekBarListener()

        val firstSurfaceView: GLSurfaceView = requireView().findViewById(R.id.first_surface_view)
        val secondSurfaceView: GLSurfaceView = requireView().findViewById(R.id.second_surface_view)
        // The player is created last and receives this fragment as its listener for metadata and
        // state callbacks.
        previewPlayer = MashingPreviewPlayer(mashingActivity, firstSurfaceView, secondSurfaceView, this)
    }

    /**
     * An index outside snippetsList throws; isPlayableAt does the bounds check before calling
     * this.
     */
    override fun getMetadata(index: Int): MetadataObject? =
        snippetsList[index].let {
            presenter.getMetadata(it, mashingActivity.currentProjectId)
        }

    /**
     * The size check comes first, so an index past the end returns false without calling
     * getMetadata.
     */
    override fun isPlayableAt(index: Int) =
        index < snippetsList.size
            && getMetadata(index) != null

    /**
     * Returns at once unless the state is FULL. Any earlier music player is released before a new
     * one is made. A null descriptor leaves no music at all, but the preview can still start.
     */
    fun prepareMusicPlayer(startPlayback: Boolean) {
        if (playerState !== MashingPreviewPlayerState.FULL) return
        val musicParams = mashingPreferences.musicParams
        val musicDescriptor = presenter.getMusicDescriptor(musicParams)
        if (musicDescriptor != null) {
            releaseMusicPlayer()
            val player = MediaPlayer()
            musicPlayer = player
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            try {
                // On API 24 and above the asset descriptor is passed directly; older versions get
                // the raw descriptor with its offset and length.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    player.setDataSource(musicDescriptor)
                } else {
                    player.setDataSource(musicDescriptor.fileDescriptor, musicDescriptor.startOffset, musicDescriptor.length)
                }
                musicDescriptor.close()
                player.prepare()
            } catch (e : IOException) {
                // The descriptor may already be closed by this point, so any failure from closing
                // it again is ignored.
                runCatching { musicDescriptor.close() }
                mashingPreferences.musicParams.filename?.let { filename -> Logger.logExceptionWithParams(
                    "Error initializing music player", e,
                    ImmutableMap.of("musicFile", filename)
                )
                }
                // This exits the whole method, so the preview does not start even when
                // startPlayback is true.
                return releaseMusicPlayer()
            }
            // Looping lets a short track cover a preview that runs longer than it.
            player.isLooping = true
            updateMusicVolume()
        } else {
            releaseMusicPlayer()
        }
        if (startPlayback) {
            previewPlayer.play(true)
        }
    }

    fun updateMusicVolume() {
        musicPlayer?.let { musicPlayer ->
            val volume = (1 - ln(100.0 - mashingPreferences.musicParams.volume) / ln(100.0)).toFloat()
            musicPlayer.setVolume(volume, volume)
        }
    }

    override fun getItemCount() = snippetsList.size

    fun applyDateStamp() = previewPlayer.setDateStampVisible(mashingPreferences.isIncludeDateStamp)

    fun applyOrientation() {
        // Only landscape selects the landscape resolution; any other orientation gets portrait.
        val isLandscape = mashingState.mashingPreferences.orientation === Orientation.landscape

        val targetResolution =
            if (isLandscape) {
                MashingTargetResolution.LANDSCAPE
            } else {
                MashingTargetResolution.PORTRAIT
            }

        previewPlayer.setSurfaceViewMode(targetResolution)
    }

    fun showExitFullScreenButton() {
        val exitFullScreenButton: ImageView = requireView().findViewById(R.id.exit_full_screen_button)
        exitFullScreenButton.setVisibleOrGone(true)
    }

    /**
     * Notifies the activity, unlike hideExitFullScreenButtonAndExit, which asks the activity to
     * leave full screen.
     */
    fun hideExitFullScreenButton() {
        val exitFullScreenButton: ImageView = requireView().findViewById(R.id.exit_full_screen_button)
        exitFullScreenButton.setVisibleOrGone(false)
        mashingActivity.onExitFullScreenButtonHidden()
    }

    private fun hideExitFullScreenButtonAndExit() {
        val exitFullScreenButton: ImageView = requireView().findViewById(R.id.exit_full_screen_button)
        exitFullScreenButton.setVisibleOrGone(false)
        mashingActivity.exitFullScreen()
    }

    /**
     * With a 100 ms debounce, only the last position after 100 ms without new values is sought.
     */
    private fun startSeekPolling() {
        disposables.add(
            seekSubject.debounce(100, TimeUnit.MILLISECONDS)
                .subscribeOn(interactorSchedulers.io())
                .observeOn(interactorSchedulers.mainThread())
                .subscribe { position -> seekPreviewTo(position) }
        )
    }

    private fun setUpTouchListener() {
        mashingPreviewRoot.setOnTouchListener(object : MashingTouchListener(mashingActivity) {
            override fun onTap() {
                // The first tap shows the controls and starts the hide timer; a tap while they are
                // visible toggles playback.
                if (pauseButton.visibility == View.VISIBLE) {
                    handleTouchAction()
                } else {
                    scheduleControlsHide()
                    setControlsVisible(true)
                }
            }

            override fun onSeek(distance: Double, reverse: Boolean) {
                // The shift grows with gesture distance but is at least 10 steps: distance 0.3
                // gives 6, raised to 10, and distance 2 gives 40.
                val shift = Math.max((distance * 20).toInt(), 10)
                val progress: Int = if (reverse) {
                    previewSeekbar.progress - shift
                } else {
                    previewSeekbar.progress + shift
                }
                // Polling stops so that updateSeekBarProgress does not overwrite the position set
                // by the gesture before the seek lands.
                setProgressOperationActive(false)
                setControlsOperationActive(false)
                previewSeekbar.progress = progress
                seekSubject.onNext(progress)
            }
        })
    }

    private fun removeTouchListener() {
        mashingPreviewRoot.setOnTouchListener(null)
    }

    override fun setPlaybackState(state: MashingPreviewPlaybackState) {
        // Paused or ended: polling and music stop, the play icon shows, and controls show only if
        // a snippet list exists. Playing: polling restarts after 200 ms and the controls hide
        // after 3 s.
        when (state) {
            MashingPreviewPlaybackState.READY_OR_PAUSED,
            MashingPreviewPlaybackState.END_OF_SEQUENCE -> {
                setProgressOperationActive(false)
                setControlsOperationActive(false)
                setMusicPlaying(false)
                pauseButton.setImageResource(R.drawable.player_play_button)
                setControlsVisible(mashingState.snippetListInfo != null)
                setKeepScreenOn(false)
            }
            MashingPreviewPlaybackState.PLAYING -> {
                setControlsOperationActive(true)
                setMusicPlaying(true)
                scheduleControlsHide()
                pauseButton.setImageResource(R.drawable.player_pause_button)
                setKeepScreenOn(true)
            }
            else -> {}
        }
    }

    /**
     * disposables.clear drops any playlist load still in flight along with the old seek
     * subscription, and startSeekPolling then subscribes again.
     */
    fun resetPreview() {
        removeTouchListener()
        previewPlayer.pause()
        previewSeekbar.progress = 0
        mashingState = mashingActivity.getMashingState()
        mashingPreferences = mashingState.mashingPreferences
        disposables.clear()
        startSeekPolling()
    }

    private fun handleTouchAction() {
         // Only FULL playback responds. At the end of the sequence play(true) starts it again,
         // while playing it pauses and notifies the activity, and when paused it resumes.
         if (playerState !== MashingPreviewPlayerState.FULL)
             return
        when (previewPlayer.playbackState) {
            MashingPreviewPlaybackState.END_OF_SEQUENCE -> previewPlayer.play(true)
            MashingPreviewPlaybackState.PLAYING -> {
                previewPlayer.pause()
                mashingActivity.onPreviewPlayed()
            }
            MashingPreviewPlaybackState.READY_OR_PAUSED -> previewPlayer.resume()
            else -> {}
        }
    }

    private fun cancelHideTimer() {
        hideTimer?.cancel()
        hideTimer = null
    }

    /**
     * The TimerTask runs on the timer's thread; setControlsVisible posts the view change to the
     * handler.
     */
    private fun scheduleControlsHide() {
        cancelHideTimer()
        hideTimer = Timer()
        hideTimer?.schedule(object : TimerTask() {
            override fun run() {
                setControlsVisible(false)
            }
        }, 3000L)
    }

    /**
     * Screen stays on only while PLAYING; any pause or end clears the flag.
     */
    private fun setKeepScreenOn(set: Boolean) {
        if (set) {
            mashingActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            mashingActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun onPlaylistLoaded() {
        previewPlayer.loadSnippets(snippetsList)
        prepareMusicPlayer(false)
        playerState = MashingPreviewPlayerState.FULL
    }

    /**
     * Logs with no parameters and lets the activity handle the failed load.
     */
    private fun handlePlaylistError(error: Throwable) {
        Logger.logExceptionWithParams("Preview player playlist creation failed", error, null)
        mashingActivity.onLoadFailed()
    }

    /**
     * Runs on the io scheduler. snippetListInfo is read without a null check, relying on
     * startPreview's earlier check. waitForSurfaces is called before completing, so
     * onPlaylistLoaded runs only after it returns.
     */
    private fun createPlaylistCompletable(): Completable {
        return Completable.create { emitter ->
            applyOrientation()
            // The branding snippet is appended last, so it plays after all user snippets.
            val listInfo = mashingState.snippetListInfo
            snippetsList = listInfo.snippets.toMutableList()
            if (mashingPreferences.isIncludeBrandingVideo) {
                val brandingSnippet = snippetVideoMetadataStore.brandingSnippet
                snippetsList.add(brandingSnippet)
            }
            previewPlayer.waitForSurfaces()
            emitter.onComplete()
        }
    }

    private fun setMusicPlaying(playing: Boolean) {
        // Without a music player this is a no-op.
        val player = musicPlayer ?: return
        if (playing) {
            val duration = player.duration
            // Aligns the looping track with the preview: position 95 000 against a duration of 40
            // 000 seeks to 15 000.
            player.seekTo((previewPlayer.position % duration).toInt())
            player.start()
        } else {
            // After stop, MediaPlayer must be prepared again before start can be called, hence
            // prepare here.
            player.stop()
            try {
                player.prepare()
            } catch (e: IOException) {
                Logger.logExceptionWithParams("Error stopping music player", e, null)
            }
        }
    }

    private fun updateSeekBarProgress() {
        val position = previewPlayer.position
        val listInfo = mashingState.snippetListInfo ?: return
        // Scales the position onto 0–1000: position 30 000 of a total of 120 000 gives 250.
        val progress = ((position / listInfo.totalDuration.toDouble()) * 1000).toInt()
        previewSeekbar.progress = progress
    }

    private fun seekPreviewTo(position: Int) {
        // The bar stays disabled until the player calls stopPreview, which re-enables it.
        previewSeekbar.isEnabled = false
        setMusicPlaying(false)
        val listInfo = mashingState.snippetListInfo
        // Passes the 0–1000 progress value together with the total duration, and the player
        // converts between them.
        previewPlayer.seekTo(position, listInfo.totalDuration)
    }

    private fun setControlsVisible(set: Boolean) {
        // Posted so that calls from the hide timer's thread reach the views through the handler.
        handler.post {
            pauseButton.setVisibleOrGone(set)
            previewSeekbar.setVisibleOrGone(set)
        }
    }

    private fun setProgressOperationActive(active: Boolean) {
        if (active) {
            progressOperation.schedule(50L)
        } else {
            progressOperation.cancel()
        }
    }

    private fun setControlsOperationActive(active: Boolean) {
        if (active) {
            controlsOperation.schedule(200L)
        } else {
            controlsOperation.cancel()
        }
    }

    private fun setUpSeekBarListener() {
        previewSeekbar.setOnSeekBarChangeListener(object : EmptySeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Programmatic updates from updateSeekBarProgress have fromUser false, so only
                // drags trigger a seek.
                if (fromUser) {
                    setProgressOperationActive(false)
                    setControlsOperationActive(false)
                    scheduleControlsHide()
                    seekPreviewTo(progress)
                }
            }
        })
    }

    private fun releasePlayer() {
        // Clearing first stops pending playlist or seek callbacks from reaching the player after
        // it is stopped.
        disposables.clear()
        previewPlayer.stop()
        releaseMusicPlayer()
    }

    private fun releaseMusicPlayer() {
        musicPlayer?.let {
            it.release()
            // Nulled after release so that setMusicPlaying and updateMusicVolume skip it later.
            musicPlayer = null
        }
    }

    companion object {
        private val logTag = MashingPreviewPlayerMediaCodecFragment::javaClass.getSimpleNameOrEmpty()
    }
}
