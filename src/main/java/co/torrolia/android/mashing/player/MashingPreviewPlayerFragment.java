/*
 * Plays a preview of the mashed video: the project's snippets back to back in ExoPlayer, drawn
 * through a GL renderer, with optional looping background music in a separate MediaPlayer.
 * onAttach takes state from MashingActivity and injects fields. onCreateView builds the player,
 * then starts either the full preview or a one-snippet preview; the full preview's playlist is
 * built on an io thread and prepared on the main thread. Player state callbacks drive music sync,
 * control hiding, progress updates and keep-screen-on. The seek bar uses a 0–999 scale mapped onto
 * total duration, and load failures swap in a fallback source and start a conversion.
 */
package co.torrolia.android.mashing.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.d1.seekbar.EmptySeekBarListener;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.SnippetVideoMetadata;
import co.torrolia.android.entities.enums.Orientation;
import co.torrolia.android.entities.mashing.MashingPreferences;
import co.torrolia.android.entities.mashing.MashingState;
import co.torrolia.android.entities.mashing.SnippetListInfo;
import co.torrolia.android.helpers.operation.DelayedOperation;
import co.torrolia.android.mashing.MashingActivity;
import co.torrolia.android.mashing.input.TouchGestureListener;
import co.torrolia.android.mediacodec.core.MashingTargetResolution;
import co.torrolia.android.mediacodec.player.MashingPreviewPlayerForExoPlayer;
import co.torrolia.android.mediacodec.player.dto.MashingSnippetMetadata;
import co.torrolia.android.navigation.NavigableFragment;
import co.torrolia.android.progress.SnippetVideoUpdated;
import co.torrolia.android.progress.VideoConverter;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;
import co.torrolia.android.threading.SchedulerProvider;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.common.collect.ImmutableMap;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MashingPreviewPlayerFragment extends NavigableFragment implements VideoListener {

    public static final String TAG = MashingPreviewPlayerFragment.class.getName();

    @BindView(R.id.player_wrapper)
    ConstraintLayout mPlayerWrapper;
    @BindView(R.id.exit_fullscreen_button)
    View mExitFullScreenButton;
    @BindView(R.id.pause_button)
    ImageView mPauseButton;
    @BindView(R.id.seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.first_surface_view)
    GLSurfaceView firstSurfaceView;

    ProjectManager appSettings;
    AppFileStore snippetValidator;
    SnippetMetadataStore mashingRepository;
    SnippetVideoMetadataStore metadataRepository;
    /**
     * Converts a snippet that ExoPlayer could not load; onLoadError starts it and releasePlayer
     * cancels it.
     */
    VideoConverter playlistRecovery;
    /**
     * Supplies the io and main-thread schedulers for the Rx chains below.
     */
    SchedulerProvider eventLogger;
    /**
     * Posts the delayed overlay setup after each first rendered frame.
     */
    Handler renderHandler;
    MashingPlayerFacade mashingHelper;

    private MashingActivity activity;
    private MashingState mashingState;
    private MashingPreferences mashingPreferences;
    private SimpleExoPlayer player;
    private ProgressiveMediaSource.Factory mediaSourceFactory;
    private ConcatenatingMediaSource playlistSource;
    private ProgressiveMediaSource fallbackMediaSource;
    /**
     * Runs parallel to the playlist. The player's window index i is used directly as an index into
     * this list by the progress, seek, load-error and overlay code.
     */
    private List<Snippet> snippets;
    private MediaPlayer musicPlayer;
    private Timer hideControlsTimer;
    /**
     * Created in subscribeSeekEvents, which onCreateView calls before any scroll listener can feed
     * it.
     */
    private PublishSubject<Integer> seekSubject;
    private MashingPreviewPlayerForExoPlayer previewRenderer;

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Stays INITIALIZING until onCreateView picks FULL (snippet list present) or PREVIEW (single
     * snippet). Several public methods do nothing outside FULL.
     */
    private MashingPreviewPlayerState playerState = MashingPreviewPlayerState.INITIALIZING;
    private DelayedOperation progressOperation;
    private DelayedOperation playbackControlOperation;

    /**
     * Both operations read or start work on player, which exists only after initPlayer. They are
     * first scheduled from player callbacks, so neither runs before the player is built.
     * playbackControlOperation's only job is to turn progress updates back on.
     */
    public MashingPreviewPlayerFragment() {
        progressOperation = new DelayedOperation(true, () -> updateProgressBar(player.getCurrentWindowIndex(), player.getCurrentPosition()));
        playbackControlOperation = new DelayedOperation(false, () -> toggleProgressUpdates(true));
    }

    /**
     * Turns a window index and a position inside that window into time from the start of the whole
     * preview, by adding the durations of all earlier snippets. Example: durations 4000 and 6000,
     * index 2 at 1500 gives 4000 + 6000 + 1500 = 11500. The cost grows with the index.
     */
    private long elapsedMillisAt(int index, long positionInSnippet) {
        long result = 0;
        for (int i = 0; i < index; i++) {
            result += getSnippetMetadata(i).getDuration();
        }
        result += positionInSnippet;
        return result;
    }

    /**
     * Reads through getMetadataOrDefault, while onLoadError uses getMetadataById.
     */
    private SnippetVideoMetadata getSnippetMetadata(int index) {
        Snippet snippet = snippets.get(index);
        return metadataRepository.getMetadataOrDefault(snippet.getKey());
    }

    /**
     * Runs on the Timer's background thread, so each visibility change is posted to the view's
     * thread instead of being applied directly.
     */
    private void hideControls() {
        mPauseButton.post(() -> mPauseButton.setVisibility(View.GONE));
        mSeekBar.post(() -> mSeekBar.setVisibility(View.GONE));
    }

    private void subscribeSeekEvents() {
        // Creates a fresh subject on each call. debounce passes on only the last value once scroll
        // events pause for 500 ms. The seek then runs on the main thread, where the player is
        // used.
        seekSubject = PublishSubject.create();
        disposables.add(seekSubject.debounce(500, TimeUnit.MILLISECONDS)
            .subscribeOn(eventLogger.io())
            .observeOn(eventLogger.mainThread())
            .subscribe(this::seekToProgress)
        );
    }

    private void buildPlaylistAsync() {
        // The playlist is assembled on the io scheduler. onPlaylistReady or onPlaylistError then
        // runs on the main thread, and releasePlayer disposes the subscription.
        disposables.add(createPlaylistCompletable()
            .subscribeOn(eventLogger.io())
            .observeOn(eventLogger.mainThread())
            .subscribe(this::onPlaylistReady, this::onPlaylistError)
        );
    }

    public static MashingPreviewPlayerFragment newInstance() {
        MashingPreviewPlayerFragment fragment = new MashingPreviewPlayerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs activity from onAttach and the bound surface view. It also builds the source factory
     * shared by every playlist entry. When the default metadata has a media file, it builds the
     * fallbackMediaSource that onLoadError substitutes; otherwise that fallback stays null.
     */
    private void initPlayer() {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        player = new SimpleExoPlayer.Builder(activity).setTrackSelector(trackSelector).build();
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        player.addVideoListener(this);

        // The renderer wraps the player and the surface. Date stamp, orientation, resolution and
        // per-snippet metadata are pushed to it later.
        previewRenderer = new MashingPreviewPlayerForExoPlayer(requireActivity(), firstSurfaceView, player);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity,
            Util.getUserAgent(activity, "sampleapp"));
        mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);

        File musicFile = metadataRepository.getDefaultMetadata().getMediaFile();
        if (musicFile != null) {
            fallbackMediaSource = mediaSourceFactory.createMediaSource(Uri.fromFile(musicFile));
        }
    }

    private void addPlayerListener() {
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
                Logger.logExceptionWithParams("ExoPlayer encountered an error during Mashing Preview",
                    error, null);
            }

            @Override
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
                // Playing: in full mode the delayed restart of progress updates is scheduled. The
                // music is seeked to match the video and started, the controls get a 3 s hide
                // timer, and the screen is kept on.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    if (playerState == MashingPreviewPlayerState.FULL) {
                        toggleAutoHide(true);
                    }
                    syncMusicPlayback(true);
                    scheduleHideControls();
                    mPauseButton.setImageResource(R.drawable.player_pause_button);
                    setKeepScreenOn(true);
                } else if (playWhenReady && playbackState != Player.STATE_ENDED) {
                    // player is buffering
                    toggleProgressUpdates(false);
                    toggleAutoHide(false);
                    syncMusicPlayback(false);
                } else {
                    // player paused or playback ended
                    toggleProgressUpdates(false);
                    syncMusicPlayback(false);

                    // The play icon is shown and the hide timer cancelled, so the controls stay up
                    // while nothing plays.
                    mPauseButton.setImageResource(R.drawable.player_play_button);
                    cancelHideControls();
                    showControls();

                    setKeepScreenOn(false);
                }
            }

            @Override
            public void onPositionDiscontinuity(EventTime eventTime, int reason) {

            }

            @Override
            public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo,
                                    MediaLoadData mediaLoadData,
                                    IOException error, boolean wasCanceled) {
                // The failing window's index doubles as the snippet index, because snippets runs
                // parallel to the playlist.
                int index = eventTime.windowIndex;
                Snippet snippet = snippets.get(index);
                SnippetVideoMetadata metadata = metadataRepository.getMetadataById(snippet.getKey());
                File videoFile = metadata.getMediaFile();
                String videoFileString = videoFile == null ? "null" : videoFile.toString();


                Logger.logExceptionWithParams("Native extraction didn't throw exception, but ExoPlayer still wasn't able to playback a snippet",
                    error, ImmutableMap.of("Snippet Key:", snippet.getKey(),
                        "videoFile:", videoFileString));

                // When a fallback exists, replacing at the same index keeps every later window at
                // its position. Without a fallback the window is only removed. onEvent later swaps
                // sources by this same index.
                playlistSource.removeMediaSource(index);
                if (fallbackMediaSource != null) {
                    playlistSource.addMediaSource(index, fallbackMediaSource);
                }

                playlistRecovery.convertAndPost(snippet, index);
            }
        });
    }

    private void setupTouchListener() {
        // A tap while the controls are visible toggles playback; otherwise it reveals them and
        // restarts the 3 s hide timer.
        mPlayerWrapper.setOnTouchListener(new TouchGestureListener(activity) {
            @Override
            public void onTap() {
                if (mPauseButton.getVisibility() == View.VISIBLE) {
                    togglePlayPause();
                } else {
                    scheduleHideControls();
                    showControls();
                }
            }

            @Override
            public void onScroll(double speed, boolean isReverse) {
                // Turns scroll speed into a seek-bar step on the 0–999 scale, never below 10 (1%
                // of the preview). Example: speed 0.3 gives 6, which is raised to 10; speed 2
                // gives 40.
                int delta = (int) (speed * 20);
                if (delta < 10) {
                    delta = 10;
                }

                int newValue;
                if (isReverse) {
                    newValue = mSeekBar.getProgress() - delta;
                } else {
                    newValue = mSeekBar.getProgress() + delta;
                }
                // Progress updates stop so the periodic refresh does not overwrite the dragged
                // value. The actual seek waits for the debounced subject, and updates resume after
                // the player reports ready again.
                toggleProgressUpdates(false);
                mSeekBar.setProgress(newValue);
                seekSubject.onNext(newValue);
            }
        });
    }

    private void releaseMusicPlayer() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    private void scheduleHideControls() {
        // Keeps only one hide pending: the previous timer is cancelled and a new one created,
        // since a cancelled Timer cannot be reused.
        cancelHideControls();
        hideControlsTimer = new Timer();
        hideControlsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideControls();
            }
        }, 3000L);
    }

    private void seekToStart() {
        seekTo(0, 0);
    }

    private void seekTo(int windowNumber, long windowPositionMs) {
        player.seekTo(windowNumber, windowPositionMs);
    }

    /**
     * Clamps the value to 0–999, scales it to a time within the total duration, then walks the
     * snippet durations to find the window and the offset in it. Example: total 10000, durations
     * 4000 and 6000, progress 500 gives target 5000. 0+4000 < 5000, so covered becomes 4000; then
     * 4000+6000 ≥ 5000 picks window 1 at 1000. A target on a boundary lands at the end of the
     * earlier snippet. A target beyond the summed durations leaves window 0 at 0.
     */
    private void seekToProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress >= 1000) {
            progress = 999;
        }

        long targetTime = (long) (progress / 1000f * mashingState.getSnippetListInfo().getTotalDuration());

        int targetIndex = 0;
        int coveredTime = 0;
        long resultingPosition = 0;
        for (int index = 0; index < snippets.size(); index++) {
            SnippetVideoMetadata metadata = getSnippetMetadata(index);

            if (coveredTime + metadata.getDuration() >= targetTime) {
                targetIndex = index;
                resultingPosition = targetTime - coveredTime;
                break;
            } else {
                coveredTime += metadata.getDuration();
            }
        }

        seekTo(targetIndex, resultingPosition);
    }

    private void toggleAutoHide(boolean on) {
        // Schedules or cancels the delayed restart of progress updates (500 ms). It does not touch
        // the control-hiding timer.
        if (on) {
            // resume progress updates after a short delay
            playbackControlOperation.schedule(500);
        } else {
            playbackControlOperation.cancel();
        }
    }

    private void setKeepScreenOn(boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Returns at once when there is no music player. Playing places the music at the video's
     * elapsed time modulo the track length, as if it had looped from the start: 95000 ms into the
     * video with a 40000 ms track seeks to 15000. Stopping is followed at once by prepare, because
     * a stopped MediaPlayer must be prepared again before its next start. If that prepare fails,
     * the player is released and later calls return early.
     */
    private void syncMusicPlayback(boolean play) {
        if (musicPlayer == null) {
            return;
        }
        if (play) {
            long videoTime = elapsedMillisAt(player.getCurrentWindowIndex(), player.getCurrentPosition());
            int musicDuration = musicPlayer.getDuration();
            int musicPosition = (int) (videoTime % musicDuration);
            musicPlayer.seekTo(musicPosition);
            musicPlayer.start();
        } else {
            musicPlayer.stop();
            try {
                musicPlayer.prepare();
            } catch (IOException e) {
                Logger.logExceptionWithParams("Error stopping music player", e, null);
                releaseMusicPlayer();
            }
        }
    }

    /**
     * The progress refresh fires 50 ms after scheduling, and cancel stops a pending run.
     */
    private void toggleProgressUpdates(boolean on) {
        if (on) {
            progressOperation.schedule(50);
        } else {
            progressOperation.cancel();
        }
    }

    private void showControls() {
        mPauseButton.setVisibility(View.VISIBLE);
        mSeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Only user drags seek, and they seek at once rather than through the debounced subject.
     * updateProgressBar's setProgress reports fromUser false, so it does not loop back into a
     * seek.
     */
    private void setupSeekBarListener() {
        mSeekBar.setOnSeekBarChangeListener(new EmptySeekBarListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekToProgress(progress);
                    scheduleHideControls();
                }
            }
        });
    }

    /**
     * Works as the inverse of seekToProgress: elapsed time divided by total duration, scaled to
     * 0–999, so 5000 of 10000 gives 500. The local named seconds holds the total in the same unit
     * as the elapsed time. Dividing by a double avoids integer truncation. A zero total gives
     * Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
     */
    private void updateProgressBar(int index, long position) {
        long videoTime = elapsedMillisAt(index, position);
        double seconds = mashingState.getSnippetListInfo().getTotalDuration();

        int progress = (int) (videoTime / seconds * 1000);
        mSeekBar.setProgress(progress);
    }

    private void applyVolume(MetadataObject metadata) {
        player.setVolume((float) metadata.getVolume());
    }

    private void addSnippetSource(Snippet snippet) {
        SnippetVideoMetadata metadata = metadataRepository.getMetadataOrDefault(snippet.getKey());
        addMediaSourceFor(metadata);
    }

    /**
     * A snippet whose metadata has no media file adds no source.
     */
    private void addMediaSourceFor(SnippetVideoMetadata metadata) {
        File videoFile = metadata.getMediaFile();
        if (videoFile != null) {
            playlistSource.addMediaSource(mediaSourceFactory.createMediaSource(Uri.fromFile(videoFile)));
        }
    }

    private void cancelHideControls() {
        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
            hideControlsTimer = null;
        }
    }

    private MetadataObject getMetadataAt(int index) {
        // Returns the facade's metadata for this snippet in this project. It may be null, and the
        // callers check for that.
        return mashingHelper.getMetadata(snippets.get(index), activity.getProjectId());
    }

    /**
     * Runs on the io thread. The snippet list is copied, so appending the branding snippet at the
     * end leaves the state's list unchanged. snippets and playlistSource are replaced here and
     * read on the main thread only after completion.
     */
    private Completable createPlaylistCompletable() {
        return Completable.create(emitter -> {
            snippets = new ArrayList<>(mashingState.getSnippetListInfo().getSnippets());
            if (mashingPreferences.isIncludeBrandingVideo()) {
                snippets.add(metadataRepository.getBrandingSnippet());
            }

            playlistSource = new ConcatenatingMediaSource();

            for (Snippet snippet : snippets) {
                addSnippetSource(snippet);
            }

            emitter.onComplete();
        });
    }

    private void onPlaylistError(Throwable throwable) {
        Logger.logExceptionWithParams("Preview player playlist creation failed",
            throwable, null);
        activity.onError();
    }

    private void onPlaylistReady() {
        // Prepares the player, places it at the start and prepares the music without starting it.
        // Playback waits for togglePlayPause or prepareMusic(true).
        player.prepare(playlistSource);
        seekToStart();
        prepareMusic(false);

        mashingHelper.onFinished();
    }

    /**
     * Single-snippet mode attaches no touch, seek-bar or analytics listeners. With no preview
     * snippet the player stays unprepared and snippets stays null.
     */
    private void setupPreviewPlaylist() {
        playerState = MashingPreviewPlayerState.PREVIEW;
        Snippet previewSnippet = mashingState.getPreviewSnippet();
        if (previewSnippet != null) {
            snippets = Collections.singletonList(previewSnippet);
            playlistSource = new ConcatenatingMediaSource();
            addSnippetSource(previewSnippet);
            player.prepare(playlistSource);
        }
    }

    public boolean isFullScreen() {
        return playerState == MashingPreviewPlayerState.FULL;
    }

    /**
     * EventBus is unregistered first, so onEvent no longer edits the playlist. The delayed
     * operations are cancelled before the player they read is released, and the Rx subscriptions
     * are cleared last. player can be null if onCreateView never ran.
     */
    public void releasePlayer() {
        EventBus.getDefault().unregister(this);

        toggleProgressUpdates(false);
        toggleAutoHide(false);

        if (player != null) {
            player.release();
        }
        releaseMusicPlayer();
        if (playlistRecovery != null) {
            playlistRecovery.cancel();
        }
        disposables.clear();
    }

    public void togglePlayPause() {
        // Works only in full mode. After the end it restarts from the first window; otherwise it
        // flips playWhenReady. isPlaying is read right afterwards, so the play is logged only when
        // the player was already ready.
        if (playerState != MashingPreviewPlayerState.FULL) {
            return;
        }
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            seekToStart();
            player.setPlayWhenReady(true);
        } else {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }

        if (player.isPlaying()) {
            activity.logPreviewPlayed();
        }
    }

    public void updateDateStamp() {
        previewRenderer.setWatermarkEnabled(mashingPreferences.isIncludeDateStamp());
    }

    /**
     * Any orientation other than landscape renders as portrait.
     */
    public void updateOrientation() {
        MashingTargetResolution targetOrientation = mashingState.getMashingPreferences().getOrientation() == Orientation.landscape ? MashingTargetResolution.LANDSCAPE : MashingTargetResolution.PORTRAIT;
        previewRenderer.setSurfaceViewMode(targetOrientation);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MashingActivity) context;
        mashingState = activity.getMashingState();
        mashingPreferences = mashingState.getMashingPreferences();

        EntryPoints.getActivityComponent(activity)
            .createFragmentComponent(new FragmentModule(this))
            .injectMashingPreviewPlayerFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.mashing_preview_player, container, false);
        // The order matters. Views are bound before initPlayer uses the surface, initPlayer comes
        // before updateDateStamp, which needs the renderer, and the seek subject exists before any
        // listener is attached.
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);

        initPlayer();
        subscribeSeekEvents();

        mExitFullScreenButton.setOnClickListener(v -> onExitFullScreenClicked());

        updateDateStamp();

        SnippetListInfo snippetList = mashingState.getSnippetListInfo();
        // A non-empty snippet list starts the full preview directly. playerState is set first, and
        // passing false skips the state guard in startFullPreview.
        if (snippetList != null && !snippetList.getSnippets().isEmpty()) {
            playerState = MashingPreviewPlayerState.FULL;
            startFullPreview(false);
        } else {
            setupPreviewPlaylist();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Replaces the source at the event's index with one for the updated file. Indices past the end
     * of the playlist are ignored, and a missing file leaves that window removed.
     */
    @Subscribe
    public void onEvent(SnippetVideoUpdated eventData) {
        int index = eventData.getIndex();

        if (index >= playlistSource.getSize()) {
            // ignore updates for sources that are not in the playlist
            return;
        }

        playlistSource.removeMediaSource(index);

        SnippetVideoMetadata metadata = eventData.getMetadata();
        File file = metadata.getMediaFile();
        if (file != null) {
            ProgressiveMediaSource mediaSource = mediaSourceFactory.createMediaSource(Uri.fromFile(file));
            playlistSource.addMediaSource(index, mediaSource);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the full-mode listener is attached, this pause also stops the music and shows the
        // controls through onPlayerStateChanged.
        player.setPlayWhenReady(false);
    }

    @Override
    public void onRenderedFirstFrame() {
        // Waits 100 ms, then reads the current window and builds the renderer's per-snippet data.
        // Overlay bitmaps, gamma and volume come from the facade metadata only when that metadata
        // exists and the snippet has a raw file. Otherwise the renderer gets no bitmaps, with
        // gamma and volume of 1, and the player's own volume stays as last set.
        renderHandler.postDelayed(() -> {
            int snippetIndex = player.getCurrentWindowIndex();
            SnippetVideoMetadata snippetMetadata = getSnippetMetadata(snippetIndex);

            boolean isBranding = isBrandingAt(snippetIndex);

            MashingSnippetMetadata mashingSnippetMetadata;

            MetadataObject metadata = getMetadataAt(snippetIndex);
            if (metadata != null && snippetValidator.hasRawFile(snippets.get(snippetIndex))) {
                Bitmap dateBitmap = previewRenderer.loadDateBitmap(metadata);
                Bitmap locationBitmap = previewRenderer.loadLocationBitmap(metadata);
                mashingSnippetMetadata = new MashingSnippetMetadata(snippetMetadata.getWidth(), snippetMetadata.getHeight(), dateBitmap, locationBitmap, isBranding, (float) metadata.getGamma(), (float) metadata.getVolume());
                applyVolume(metadata);
            } else {
                mashingSnippetMetadata = new MashingSnippetMetadata(snippetMetadata.getWidth(), snippetMetadata.getHeight(), (Bitmap) null, null, isBranding, 1f, 1f);
            }

            previewRenderer.applySnippetMetadata(mashingSnippetMetadata);
        }, 100);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Keeps the renderer's resolution in step with each decoded video size.
        previewRenderer.setResolution(width, height);
    }

    /**
     * Works only in full mode. It replaces any current music player with a new looping one for the
     * chosen track, or releases it when there is no track. API 24+ passes the asset descriptor
     * directly; older versions pass its file descriptor, offset and length. If setup fails, the
     * error is logged, the descriptor closed and the music dropped, and video playback still
     * starts when requested.
     */
    public void prepareMusic(boolean startPlayback) {
        if (playerState != MashingPreviewPlayerState.FULL) {
            return;
        }
        AssetFileDescriptor musicFile = mashingHelper.getAssetDescriptor(mashingPreferences.getMusicParams());
        if (musicFile != null) {
            if (musicPlayer != null) {
                releaseMusicPlayer();
            }
            musicPlayer = new MediaPlayer();
            musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    musicPlayer.setDataSource(musicFile);
                } else {
                    musicPlayer.setDataSource(musicFile.getFileDescriptor(),
                        musicFile.getStartOffset(), musicFile.getLength());
                }
                musicFile.close();
                musicPlayer.prepare();
            } catch (IOException e) {
                String musicFileName = mashingPreferences.getMusicParams().getFilename();
                if (musicFileName != null) {
                    Logger.logExceptionWithParams("Error initializing music player", e,
                        ImmutableMap.of("musicFile", musicFileName));
                }
                try {
                    musicFile.close();
                } catch (IOException ignored) {
                }
                releaseMusicPlayer();
                if (startPlayback) {
                    player.setPlayWhenReady(true);
                    seekToStart();
                }
                return;
            }
            musicPlayer.setLooping(true);
            updateMusicVolume();
        } else {
            releaseMusicPlayer();
        }
        if (startPlayback) {
            player.setPlayWhenReady(true);
            seekToStart();
        }
    }

    /**
     * Maps the 0–100 setting onto gain as 1 − ln(100 − v)/ln(100): v = 0 gives 0, v = 90 gives 1 −
     * ln10/ln100 = 0.5, and v = 99 gives 1. At v = 100 the log is taken of zero, which yields
     * infinity.
     */
    public void updateMusicVolume() {
        if (musicPlayer == null) {
            return;
        }
        // logarithmic volume curve
        float volume = (float) (1 - Math.log(100 - mashingPreferences.getMusicParams().getVolume()) / Math.log(100));
        musicPlayer.setVolume(volume, volume);
    }

    /**
     * True only when the index is in range, facade metadata exists for that snippet and branding
     * is enabled in the preferences.
     */
    public boolean isBrandingAt(int index) {
        return index < snippets.size() && getMetadataAt(index) != null && mashingPreferences.isIncludeBrandingVideo();
    }

    /**
     * With checkPlayer true it goes on only from PREVIEW, so a fragment still initializing or
     * already in full mode is left alone. The listeners are attached and the playlist is built
     * asynchronously. The state becomes FULL at once, before the playlist is ready.
     */
    public void startFullPreview(boolean checkPlayer) {
        if (checkPlayer) {
            if (playerState == MashingPreviewPlayerState.INITIALIZING || playerState == MashingPreviewPlayerState.FULL) {
                return;
            }
        }
        updateOrientation();
        setupTouchListener();
        setupSeekBarListener();
        addPlayerListener();
        buildPlaylistAsync();
        playerState = MashingPreviewPlayerState.FULL;
    }

    public void showExitFullScreen() {
        // Views are null until onCreateView binds them, hence the checks.
        if (mExitFullScreenButton != null) {
            mExitFullScreenButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideExitFullScreen() {
        if (mExitFullScreenButton != null) {
            mExitFullScreenButton.setVisibility(View.GONE);
        }
    }

    public void onExitFullScreenClicked() {
        mExitFullScreenButton.setVisibility(View.GONE);
        activity.exitFullScreen();
    }
}
