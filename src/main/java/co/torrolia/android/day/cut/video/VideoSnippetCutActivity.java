/*
 * Screen for choosing a segment of a video by scrolling a horizontal frame strip, previewing it,
 * and adjusting rotation, crop mode, snippet length, volume and brightness, then returning the
 * choices as a CutParamsForMedia result. onCreate injects dependencies, binds views and creates
 * one ScrubberDataSource that the player, scrubber adapter and gesture layout all read.
 * presenter.loadVideo leads to showSnippetCut, which builds the player and scrubber, and the
 * player's onReady then fills in video info and the default length. The scrubber's scroll offset
 * is the cut position when idle, while during playback timers move the scrubber to follow the
 * player. Most methods dereference clipPlayer or scrubberAdapter, so they may only run after
 * showSnippetCut.
 */
package co.torrolia.android.day.cut.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.day.cut.video.playback.VideoPlayer;
import co.torrolia.android.day.cut.video.player.eplayer.EPlayerView;
import co.torrolia.android.di.ComponentProvider;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.component.ActivityComponent;
import co.torrolia.android.di.providers.ActivityModule;
import co.torrolia.android.entities.SnippetVideoMetadata;
import co.torrolia.android.entities.enums.AssetType;
import co.torrolia.android.entities.enums.SnippetCropMode;
import co.torrolia.android.helpers.operation.DelayedOperation;
import co.torrolia.android.snippet.SnippetPlayerLayout;
import co.torrolia.android.util.ViewGroupResizeKt;
import co.torrolia.android.widget.SnackbarHelper;

import com.google.android.exoplayer2.ExoPlaybackException;

import javax.inject.Inject;

public class VideoSnippetCutActivity extends AppCompatActivity implements VideoPlayer.OnErrorListener, VideoPlayer.OnCompleteListener, VideoPlayer.OnReadyListener, VideoSnippetCutPresenter.CutView, ComponentProvider<ActivityComponent> {
    @BindView(R.id.trim_button) View mTrimButton;
    @BindView(R.id.snippet_length_control) View mLengthControl;
    @BindView(R.id.volume_control) View mVolumeControl;
    @BindView(R.id.brightness_control) View mBrightnessControl;
    @BindView(R.id.rotate_control) View mRotateControl;
    @BindView(R.id.crop_to_fill_control) View mCropToFillControl;
    @BindView(R.id.volume_control_lock) View mVolumeControlLock;
    @BindView(R.id.brightness_control_lock) View mBrightnessControlLock;

    @BindView(R.id.btn_seek_back) View mSeekBackBtn;
    @BindView(R.id.btn_seek_forward) View mSeekForwardBtn;
    @BindView(R.id.clip_video_view_frame) MotionLayout mClipVideoViewFrame;
    @BindView(R.id.clip_video_outer_layout) ConstraintLayout mClipVideoOuterLayout;
    @BindView(R.id.clip_video_view) EPlayerView mClipVideoView;
    @BindView(R.id.scrubber_layout) View mScrubberLayout;

    @BindView(R.id.clipper_control_container) LinearLayout mControlContainer;

    @BindView(R.id.scrubber_recycler_view) RecyclerView mScrubberRecyclerView;
    @BindView(R.id.scrubber_second_border) View mScrubberSecondBorder;
    @BindView(R.id.video_current_time) TextView mVideoCurrentTime;

    @BindView(R.id.preview_button) View mPreviewButton;

    @BindView(R.id.loader_progress) View mProgressBar;

    /**
     * Injected in onCreate before super.onCreate and before any view is bound.
     */
    @Inject VideoSnippetCutPresenter presenter;
    @Inject SnackbarHelper captionView;
    @Inject SnippetLengthOptions cutController;

    private ActivityComponent activityComponent;
    private DelayedOperation progressTimer;
    private DelayedOperation scrollTimer;
    /**
     * While pauseTimer is scheduled, a preview is in progress, and stopPlayback uses that to
     * decide whether to return to savedPosition.
     */
    private DelayedOperation pauseTimer;

    private VideoPlayer clipPlayer;
    private ScrubberAdapter scrubberAdapter;
    private LinearLayoutManager scrubberLayoutManager;

    /**
     * Shared with the player, scrubber adapter and gesture layout; it holds video size, rotation,
     * brightness and snippet length, and maps scroll offsets to positions.
     */
    private ScrubberDataSource cutState;
    private String videoPath = null;
    private SnippetLengthOption selectedLength;
    private boolean cropToFill = false;
    private int volumeLevel;
    private int brightnessLevel;
    /**
     * Subscription state seen at the previous onResume; it starts false, and any change from it
     * triggers restoreBottomPanel.
     */
    private boolean wasSubscribed;
    private SnippetLengthFragment trimFragment;
    private SnippetMegaSecondFragment cropFragment;
    private SnippetVideoMetadata videoMetadata;
    /**
     * Position captured when a preview starts, restored by stopPlayback while the preview timer is
     * still pending.
     */
    private int savedPosition;
    private SnippetPlayerLayout clipGestures;
    /**
     * While true, the scrubber swallows touch events and ignores scroll-state changes, so it
     * cannot be dragged during playback.
     */
    private boolean scrubbing = false;

    /**
     * The timers are built before onCreate, but their actions dereference clipPlayer and cutState,
     * so they must not be scheduled before initPlayer runs.
     */
    public VideoSnippetCutActivity() {
        pauseTimer = new DelayedOperation(false, this::stopPlayback);
        progressTimer = new DelayedOperation(true, () -> updateTimeDisplay(clipPlayer.getCurrentPosition()));
        scrollTimer = new DelayedOperation(true, this::syncScrubberToPosition);
    }

    private void loadVideoPath() {
        // Reads the extra that createIntent stores; it is null if the extra is absent.
        videoPath = getIntent().getStringExtra("VIDEO_TO_CUT_PATH");
    }

    private void bounceClipView() {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        mClipVideoView.startAnimation(myAnim);
    }

    /**
     * Starting a preview records the scrubber position, starts playback, and schedules
     * stopPlayback to run after one snippet length. Ending it only cancels that timer.
     */
    private void setPreviewing(boolean isPreviewing) {
        if (isPreviewing) {
            savedPosition = getCurrentPosition();
            prepareForPlayback();
            pauseTimer.schedule(cutState.getSnippetLength());
        } else {
            pauseTimer.cancel();
        }
    }

    /**
     * Rotates the shared state by one step, then has the player, scrubber frames and gesture
     * layout re-read it.
     */
    private void resetEditState() {
        cutState.rotate();
        clipPlayer.updateRotation();
        scrubberAdapter.refreshFrames();
        clipGestures.updateAspectRatio(cropToFill);
    }

    /**
     * Pauses, then steps 33 position units either way and clamps the result to 0..getMaxPosition;
     * e.g. from 20 backward gives -13, clamped to 0.
     */
    private void seekByFrame(boolean forward) {
        stopPlayback();

        int currentPosition = getCurrentPosition();

        int newPosition;
        newPosition = forward ? (currentPosition + 33) : (currentPosition - 33);

        // Uses the same upper bound that syncScrubberToPosition and applyLength enforce.
        int maxFrame = cutState.getMaxPosition();

        if (newPosition > maxFrame) {
            newPosition = maxFrame;
        } else if (newPosition < 0) {
            newPosition = 0;
        }

        seekTo(newPosition);
    }

    private void setPreviewEnabled(boolean isEnabled) {
        mPreviewButton.setEnabled(isEnabled);
    }

    /**
     * The dialog cannot be cancelled, and its OK button finishes the activity, so every error path
     * that uses it ends the screen.
     */
    private void showErrorDialog(String errorMessage) {
        AlertDialog errorDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.unable_to_process_video))
                .setMessage(errorMessage)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .create();
        errorDialog.show();
    }

    /**
     * Adds rather than replaces and pushes a back-stack entry, so panels can stack in one
     * container and Back or popBottomPanel removes the top one.
     */
    private void showBottomFragment(int containerResourceId, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.in_from_bottom, R.animator.out_to_top, R.animator.in_from_top, R.animator.out_to_bottom);
        transaction.add(containerResourceId, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Runs at the end of onReady; when the duration is below 1000, it shows a toast and closes the
     * screen.
     */
    private void checkMinimumDuration(int duration) {
        if (duration < 1000L) {
            Toast.makeText(this, R.string.clipper_short_video_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private int getScrollOffset() {
        return mScrubberRecyclerView.computeHorizontalScrollOffset();
    }

    /**
     * The scrubber's pixel offset is converted by cutState into a video position, so the strip is
     * the source of the selected start.
     */
    private int getCurrentPosition() {
        return cutState.getPositionForOffset(getScrollOffset());
    }

    public static Intent createIntent(Activity activity, String videoPath) {
        return new Intent(activity, VideoSnippetCutActivity.class)
                .putExtra("VIDEO_TO_CUT_PATH", videoPath);
    }

    /**
     * The null check covers onStop or onDestroy arriving before showSnippetCut has created the
     * player.
     */
    private void stopPlayback() {
        if (clipPlayer == null) {
            return;
        }

        clipPlayer.pause();
        setProgressTimerEnabled(false);
        // Disabling the scroll timer also syncs the player to the scrubber's current offset.
        setScrollTimerEnabled(false);

        // When playback is stopped while a preview is still pending, for example by tapping the
        // video, playback returns to where the preview began.
        if (pauseTimer.isScheduled()) {
            seekTo(savedPosition);
        }

        setPreviewing(false);
        setPreviewEnabled(true);

        // Unlocking the scrubber comes last, after all seeks, so the user can drag again only once
        // the position has settled.
        setScrubbing(false);
    }

    /**
     * Packs all edit choices into the result. The start position comes from the player, and the
     * crop mode comes from the cropToFill flag (fill when true, fit when false).
     */
    private void finishWithResult() {
        Intent resultIntent = new Intent();
        CutParamsForMedia result = new CutParamsForMedia(AssetType.video,
                videoPath,
                cutState.getVideoWidth(),
                cutState.getVideoHeight(),
                clipPlayer.getCurrentPosition(),
                cutState.getRotation(),
                cropToFill ? SnippetCropMode.SnippetCropModeAspectFill : SnippetCropMode.SnippetCropModeAspectFit,
                cutState.getSnippetLength(),
                volumeLevel,
                brightnessLevel);
        setResult(RESULT_OK, resultIntent.putExtra("ACTION_CLIP_VIDEO_RESULT", result));
        finish();
    }

    private boolean hasActiveSubscription() {
        return MainApplication.getInstance().getSessionState().hasActiveSubscription();
    }

    /**
     * Registers this activity for ready, complete and error callbacks; onReady finishes the setup
     * once the player has loaded the video.
     */
    private void initPlayer() {
        mClipVideoView.setVisibility(View.VISIBLE);
        clipPlayer = new VideoPlayer(this, videoPath, mClipVideoView, cutState);
        clipPlayer.setOnReadyListener(this);
        clipPlayer.setOnCompleteListener(this);
        clipPlayer.setOnErrorListener(this);
    }

    private void initViews() {
        setupClickListeners();
    }

    /**
     * The adapter draws frames from the shared cutState. Dragging starts the repeating scroll
     * timer so the player follows the finger, and reaching idle stops it with one final sync.
     */
    private void initScrubber() {
        scrubberAdapter = new ScrubberAdapter(this, videoPath, cutState);
        scrubberLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mScrubberRecyclerView.setHasFixedSize(true);
        mScrubberRecyclerView.setLayoutManager(scrubberLayoutManager);
        mScrubberRecyclerView.setAdapter(scrubberAdapter);
        mScrubberRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true while playing swallows the gesture, so the user cannot scroll the
                // strip against the player.
                return scrubbing;
            }
        });
        mScrubberRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // While playback drives the strip, scroll-state changes must not start or stop the
                // sync timer.
                if (scrubbing) return;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setScrollTimerEnabled(false);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    setScrollTimerEnabled(true);
                }
            }
        });
    }

    /**
     * Without an active subscription, lock icons appear on the brightness and volume controls.
     */
    private void updateLockIcons() {
        if (hasActiveSubscription()) {
            mBrightnessControlLock.setVisibility(View.GONE);
            mVolumeControlLock.setVisibility(View.GONE);
        } else {
            mBrightnessControlLock.setVisibility(View.VISIBLE);
            mVolumeControlLock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the same defaults that refreshControlStates treats as unhighlighted, 100 for volume and
     * 50 for brightness. Brightness is assigned directly, so cutState's brightness scale is not
     * touched here.
     */
    private void setInitialValues() {
        setVolume(100);
        brightnessLevel = 50;
    }

    /**
     * The label and seek buttons use the raw time, and only the scroll target is clamped to the
     * duration.
     */
    private void updateTimeDisplay(int time) {
        mVideoCurrentTime.setText(TimeFormats.formatTimecode(time));
        updateSeekButtons(time);
        int duration = clipPlayer.getDuration();
        if (time > duration) {
            time = duration;
        }
        scrollScrubberTo(time);
    }

    /**
     * Maps time to a fraction of duration, then to a pixel in the content width, then to an item
     * index and offset. E.g. time 2550, duration 10000, content 2000, frame 100 gives 510 px,
     * index 5 and offset 90, so item 6 is placed at 90.
     */
    private void scrollScrubberTo(int time) {
        double progress = (double) time / (double) clipPlayer.getDuration();

        int frameWidth = cutState.getFrameWidth();
        double frameMultiplier = cutState.getContentWidth();
        double adjustedTime = frameMultiplier * progress;

        int scrollIndex = (int) (adjustedTime / (double) frameWidth);
        int scrollOffset = (int) ((double) frameWidth - (adjustedTime - (scrollIndex * frameWidth)));

        scrubberLayoutManager.scrollToPositionWithOffset(scrollIndex + 1, scrollOffset);
    }

    /**
     * Centres the snippet window in the strip with left padding and sizes the border to it. E.g.
     * width 1080, frame 100, ratio 3 gives 300 px and offset 390. A 1500 px window gives offset 0
     * and a border of 1080.
     */
    private void updateScrubberLayout() {
        double ratio = cutState.getSnippetFrameRatio();

        int secondInPixels = (int) (cutState.getFrameWidth() * ratio);
        int secondOffset = Math.max(0, (int) ((double) mScrubberRecyclerView.getWidth() / 2.0 - (double) secondInPixels / 2.0));

        mScrubberRecyclerView.setPadding(secondOffset, 0, 0, 0);

        int borderWidth = Math.min(secondInPixels, mScrubberRecyclerView.getWidth());
        ConstraintLayout.LayoutParams bl = (ConstraintLayout.LayoutParams) mScrubberSecondBorder.getLayoutParams();
        bl.setMargins(secondOffset, 0, 0, 0);
        bl.width = borderWidth;
        mScrubberSecondBorder.requestLayout();
    }

    /**
     * Back is enabled only above 0, and forward only below the maximum position.
     */
    private void updateSeekButtons(int time) {
        if (time > 0) {
            mSeekBackBtn.setEnabled(true);
        } else {
            mSeekBackBtn.setEnabled(false);
        }

        if (time < cutState.getMaxPosition()) {
            mSeekForwardBtn.setEnabled(true);
        } else {
            mSeekForwardBtn.setEnabled(false);
        }
    }

    /**
     * Calls arriving after the activity is destroyed, such as delayed callbacks, are skipped,
     * because onDestroy releases the player.
     */
    private void seekTo(int time) {
        if (isDestroyed()) {
            return;
        }

        // Seeking also re-scrolls the scrubber through updateTimeDisplay, which snaps the strip to
        // the exact time.
        clipPlayer.seekTo(time);
        updateTimeDisplay(time);
    }

    /**
     * Past the maximum, it stops any fling before clamping, so the strip does not keep moving
     * beyond the allowed range.
     */
    private void syncScrubberToPosition() {
        int seekPos = getCurrentPosition();

        int max = cutState.getMaxPosition();
        if (seekPos > max) {
            mScrubberRecyclerView.stopScroll();
            seekTo(max);
        } else {
            seekTo(seekPos);
        }
    }

    private void setProgressTimerEnabled(boolean isPlaying) {
        if (isPlaying) {
            // Repeats every 100 while playing, refreshing the label and scrubber from the player's
            // position.
            progressTimer.schedule(100L);
        } else {
            progressTimer.cancel();
        }
    }

    private void setScrollTimerEnabled(boolean isEnabled) {
        if (isEnabled) {
            scrollTimer.schedule(400L);
        } else {
            scrollTimer.cancel();
            // A final sync makes the player match wherever the strip came to rest.
            syncScrubberToPosition();
        }
    }

    /**
     * Stopping the fling and syncing comes first, so playback starts from the scrubber's position.
     * Then the strip is locked and the progress timer starts before play.
     */
    private void prepareForPlayback() {
        mScrubberRecyclerView.stopScroll();
        setScrollTimerEnabled(false);
        setScrubbing(true);
        setPreviewEnabled(false);
        setProgressTimerEnabled(true);
        clipPlayer.play();
    }

    private void setupClickListeners() {
        mPreviewButton.setOnClickListener(v -> setPreviewing(true));

        // One handler serves both buttons, and the direction comes from which view was clicked.
        View.OnClickListener seekHandler = v -> seekByFrame(mSeekForwardBtn.equals(v));
        mSeekBackBtn.setOnClickListener(seekHandler);
        mSeekForwardBtn.setOnClickListener(seekHandler);

        mTrimButton.setOnClickListener(v -> finishWithResult());
        // After rotating, the snippet window, player position and highlights are recomputed from
        // the new state.
        mRotateControl.setOnClickListener(v -> {
            resetEditState();
            updateScrubberLayout();
            syncScrubberToPosition();
            refreshControlStates();
        });
        mCropToFillControl.setOnClickListener(v -> {
            int width = cutState.getVideoWidth();
            int height = cutState.getVideoHeight();

            // Crop mode cannot be toggled for 16:9 videos in either orientation
            if (Math.abs(1.7777777777777777 - (double) width / height) < 0.01
                    || Math.abs(1.7777777777777777 - (double) height / width) < 0.01) {
                bounceClipView();
                return;
            }

            // The toggled flag feeds the highlight, the preview's aspect ratio and the crop mode
            // in finishWithResult.
            cropToFill = !cropToFill;
            refreshControlStates();
            clipGestures.updateAspectRatio(cropToFill);
        });
    }

    private void setControlHighlight(View control, boolean isHighlighted) {
        if (isHighlighted) {
            int backgroundColor = ContextCompat.getColor(VideoSnippetCutActivity.this, R.color.mashing_control_selected_background);
            control.setBackgroundColor(backgroundColor);
        } else {
            control.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
    }

    /**
     * Re-adds the fragment currently in the panel container by popping its entry and showing it
     * again with the entry animations. It does nothing when the container is empty.
     */
    public void restoreBottomPanel() {
        int containerResourceId = R.id.bottom_panel_fragment_container;
        Fragment fragment = getSupportFragmentManager().findFragmentById(containerResourceId);
        if (fragment == null) {
            return;
        }

        getSupportFragmentManager().popBackStack();
        showBottomFragment(containerResourceId, fragment);
    }

    public void popBottomPanel() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Pops one back-stack entry per tracked panel and removes both in one transaction. Clearing
     * the fields stops applyLength from refreshing a removed trim panel.
     */
    public void clearBottomPanels() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.in_from_bottom, R.animator.out_to_bottom, R.animator.in_from_bottom, R.animator.out_to_bottom);

        if (cropFragment != null) {
            getSupportFragmentManager().popBackStack();
            transaction.remove(cropFragment);
            cropFragment = null;
        }

        if (trimFragment != null) {
            getSupportFragmentManager().popBackStack();
            transaction.remove(trimFragment);
            trimFragment = null;
        }

        transaction.commit();
    }

    public void setScrubbing(boolean scrubbing) {
        this.scrubbing = scrubbing;
    }

    @Override
    public ActivityComponent getComponent() {
        // Set in onCreate, so it is null before then.
        return activityComponent;
    }

    public void setCaption(String caption) {
        captionView.showError(caption);
    }

    /**
     * For example, level 25 gives a scale of 0.5, and level 3 gives 0.06, which is raised to 0.1.
     */
    public void setBrightnessLevel(int brightnessLevel) {
        this.brightnessLevel = brightnessLevel;

        // Scale factor is level * 2 / 100
        double scale = (2 * (double)this.brightnessLevel) / 100.0;

        // Clamp to a minimum scale of 0.1
        if(scale < 0.1) {
            scale = 0.1;
        }

        // The scale lives in the shared cutState, so both the scrubber frames and the player
        // re-read it.
        cutState.setBrightness(scale);
        scrubberAdapter.refreshFramesBrightness();

        clipPlayer.updateBrightness();

        refreshControlStates();
    }

    /**
     * Each control is highlighted when its value differs from the default. A rotation of 0 or 360
     * counts as unrotated, and the length is compared with the controller's default option.
     */
    public void refreshControlStates() {
        setControlHighlight(mCropToFillControl, cropToFill);

        int rotation = cutState.getRotation();
        setControlHighlight(mRotateControl, rotation != 0 && rotation != 360);

        setControlHighlight(mLengthControl, cutState.getSnippetLength() != cutController.getDefaultOption().getValue());
        setControlHighlight(mVolumeControl, volumeLevel != 100);
        setControlHighlight(mBrightnessControl, brightnessLevel != 50);
    }

    /**
     * volumeLevel keeps the raw value for the result and highlights, while the player receives it
     * through presenter.convertToPixels.
     */
    public void setVolume(int volume) {
        this.volumeLevel = volume;
        clipPlayer.setVolume(presenter.convertToPixels(volume));
        refreshControlStates();
    }

    public void showBrightnessPanel() {
        int containerResourceId = R.id.bottom_panel_fragment_container;
        showBottomFragment(containerResourceId, VideoSnippetCutBrightnessFragment.Factory.newInstance());
    }

    public void showVolumePanel() {
        int containerResourceId = R.id.bottom_panel_fragment_container;
        showBottomFragment(containerResourceId, SnippetVolumeFragment.Factory.create());
    }

    /**
     * The trim panel is always added. When the current option reaches the mega-second threshold,
     * the crop panel is stacked above it. A null selection, which is possible before onReady,
     * shows only the trim panel.
     */
    public void showLengthPanel() {
        int containerResourceId = R.id.bottom_panel_fragment_container;
        trimFragment = SnippetLengthFragment.Factory.create();
        SnippetLengthOption currentOption = getSelectedLength();
        if (currentOption != null && currentOption.getValue() >= cutController.getMegaSecondThreshold()) {
            showBottomFragment(containerResourceId, trimFragment);
            showCropPanel();
        } else {
            showBottomFragment(containerResourceId, trimFragment);
        }
    }

    public void showCropPanel() {
        int containerResourceId = R.id.bottom_panel_fragment_container;
        cropFragment = SnippetMegaSecondFragment.Factory.create();
        showBottomFragment(containerResourceId, cropFragment);
    }

    public SnippetVideoMetadata getVideoMetadata() {
        return videoMetadata;
    }

    public SnippetLengthOption getSelectedLength() {
        return selectedLength;
    }

    public int getBrightnessLevel() {
        return brightnessLevel;
    }

    public int getVolumeLevel() {
        return volumeLevel;
    }

    /**
     * The component is built and injected before super.onCreate, so getComponent already returns
     * it during that call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        activityComponent = EntryPoints.getApplicationComponent(this).createActivityComponent(new ActivityModule(this));
        activityComponent.injectVideoSnippetCutActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_snippet_cut_activity);

        // Views are bound before cutState and clipGestures are created, because the gesture layout
        // takes the bound views.
        ButterKnife.bind(this);

        cutState = new ScrubberDataSource(this);
        clipGestures = new SnippetPlayerLayout(this, cutState, mClipVideoViewFrame, mClipVideoOuterLayout, mClipVideoView, null);

        // The view is attached before loadVideo, so the presenter's callbacks, such as
        // showSnippetCut, can reach it.
        presenter.attachView(this);
        loadVideoPath();
        presenter.loadVideo(videoPath);

        ViewGroupResizeKt.resizeChildrenToFitScreen(mControlContainer);

        mBrightnessControl.setOnClickListener(v -> showBrightnessPanel());
        mVolumeControl.setOnClickListener(v -> showVolumePanel());
        mLengthControl.setOnClickListener(v -> showLengthPanel());

        // A tap toggles playback. If a full snippet no longer fits after the current position, it
        // rewinds instead of playing; e.g. duration 10000, position 8000 and length 3000 give
        // 11000, so it seeks to 0.
        mClipVideoView.setOnClickListener(v -> {
            if (clipPlayer.isPlaying()) {
                stopPlayback();
            } else {
                long selectedLength = cutState.getSnippetLength();
                int movieDuration = clipPlayer.getDuration();
                if ((clipPlayer.getCurrentPosition() + selectedLength) >= movieDuration) {
                    seekTo(0);
                } else {
                    prepareForPlayback();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        stopPlayback();

        // The adapter is created together with the player in showSnippetCut, so it is cleared only
        // when the player exists.
        if (clipPlayer != null) {
            clipPlayer.release();
            scrubberAdapter.clearCache();
        }

        presenter.detachView();
        super.onDestroy();
    }

    /**
     * Called once the player has loaded the video. Its size, rotation and duration go into
     * cutState before the adapter refresh, so frames lay out with the real dimensions.
     */
    @Override
    public void onReady() {
        setInitialValues();

        mProgressBar.setVisibility(View.GONE);
        setPreviewEnabled(true);

        int movieDuration = clipPlayer.getDuration();
        int width = clipPlayer.getVideoWidth();
        int height = clipPlayer.getVideoHeight();
        int rotationDegrees = clipPlayer.getRotationDegrees();
        cutState.setVideoInfo(width, height, rotationDegrees, movieDuration);

        scrubberAdapter.notifyDataSetChanged();

        selectedLength = presenter.getDefaultLength(movieDuration);

        // The first applyLength is delayed by 200 on the current thread's Handler, running after
        // the strip becomes visible, because updateScrubberLayout reads the recycler's width.
        new Handler().postDelayed(() -> {
            mScrubberLayout.setVisibility(View.VISIBLE);
            applyLength(selectedLength);
        }, 200L);

        clipPlayer.updateRotation();
        clipGestures.captureViewSize();
        clipGestures.updateAspectRatio(cropToFill);

        checkMinimumDuration(movieDuration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-adds the current bottom panel whenever the subscription state has changed since the
        // last resume.
        if (wasSubscribed != hasActiveSubscription()) {
            restoreBottomPanel();
        }
        wasSubscribed = hasActiveSubscription();

        updateLockIcons();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen always pauses, and a pending preview returns to its start.
        stopPlayback();
    }

    /**
     * At the end of the video, the timers stop (one final sync happens), the position jumps to the
     * maximum, and the strip unlocks.
     */
    @Override
    public void onComplete() {
        setPreviewEnabled(true);
        setProgressTimerEnabled(false);
        setScrollTimerEnabled(false);
        seekTo(cutState.getMaxPosition());
        setScrubbing(false);
    }

    @Override
    public void onPlaybackError(ExoPlaybackException error) {
        // Logs the error when one is given, and always shows the blocking dialog that closes the
        // screen.
        if (error != null) {
            String errorString = "onError code " + error.getMessage();
            Logger.logExceptionWithParams("ExoPlaybackException", error, null);
        }
        showErrorDialog("Unable to process video, please select a different one.");
    }

    /**
     * The presenter calls this after loading succeeds. Listeners, the player and the scrubber are
     * created in that order, all sharing cutState.
     */
    @Override
    public void showSnippetCut(SnippetVideoMetadata metadata) {
        videoMetadata = metadata;
        initViews();
        initPlayer();
        initScrubber();
    }

    @Override
    public void showVideoTooLong() {
        // Like the other presenter failure callbacks, this shows the blocking dialog, which
        // finishes the activity.
        showErrorDialog(getString(R.string.video_is_too_long));
    }

    @Override
    public void showSnapchatWarning() {
        showErrorDialog(getString(R.string.snapchat_videos_not_supported));
    }

    @Override
    public void showExtractionError() {
        showErrorDialog(getString(R.string.unable_to_extract_video_metadata));
    }

    public void applyLength(SnippetLengthOption length) {
        // The position is read before the new length is stored and the strip is re-padded, then
        // clamped to the new maximum.
        int currentPosition = getCurrentPosition();

        selectedLength = length;
        presenter.setSelectedLength(length);
        cutState.setSnippetLength(length.getValue());
        updateScrubberLayout();
        int max = cutState.getMaxPosition();
        if (currentPosition > max) {
            mScrubberRecyclerView.stopScroll();
            seekTo(max);
        } else {
            seekTo(currentPosition);
        }

        // Highlights and the open trim panel's selection are refreshed after the state has
        // changed.
        refreshControlStates();

        if (trimFragment != null) {
            trimFragment.refreshSelection();
        }
    }

    public void startPreview() {
        // A public entry point that does the same as tapping the preview button.
        setPreviewing(true);
    }
}
