/*
 * Full-screen player for one snippet, opened through createIntent with a project id and the
 * snippet. onCreate injects the presenter, reads the extras, binds the views and builds a
 * VideoPlayer on the snippet's raw file. When the player reports ready, onReady loops playback,
 * applies the stored gamma and volume, and sizes the video through SnippetPlayerLayout. If
 * ExoPlayer reports an error, the presenter converts the file and answers either through
 * onFileReady, which swaps the player's source, or through onError, which closes the screen. A tap
 * on the root view also closes it.
 */
package co.torrolia.android.snippet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.torrolia.android.R;
import co.torrolia.android.day.cut.video.ScrubberDataSource;
import co.torrolia.android.day.cut.video.playback.VideoPlayer;
import co.torrolia.android.day.cut.video.player.eplayer.EPlayerView;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.component.ActivityComponent;
import co.torrolia.android.di.providers.ActivityModule;
import co.torrolia.android.entities.Snippet;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import java.io.File;

public class SnippetPlayerActivity extends AppCompatActivity implements SnippetPresenter.SnippetView, VideoPlayer.OnReadyListener {

    /**
     * Extra keys shared by createIntent and readIntentExtras, so both must use the same strings.
     */
    private static final String PROJECT_ID_ARG = "PROJECT_ID_ARG";
    private static final String SNIPPET_ARG = "SNIPPET_ARG";

    /**
     * View Bindings
     */
    @BindView(R.id.date_label) TextView mDateLabel;
    @BindView(R.id.location_label) TextView mLocationLabel;

    @BindView(R.id.clip_video_view_frame) MotionLayout mClipVideoViewFrame;
    @BindView(R.id.root_view) ConstraintLayout mRootView;
    @BindView(R.id.clip_video_view) EPlayerView mClipVideoView;

    /**
     * Filled in by injection at the start of onCreate; every later step in onCreate uses it.
     */
    SnippetPresenter presenter;

    /**
     * Properties
     */

    private ActivityComponent component;
    private VideoPlayer player;
    private ProgressDialog progressDialog;
    private SnippetPlayerLayout layout;
    /**
     * Read from the intent, and set to -1 when the extra is absent.
     */
    private Integer projectId;

    private Snippet snippet;

    /**
     * Created in initPlayer and handed to both the VideoPlayer and SnippetPlayerLayout. onReady
     * writes the geometry and gamma into it, and the layout reads the video width and height back
     * from it.
     */
    private ScrubberDataSource videoController;

    /**
     * The snippet goes in as a Serializable extra, which readIntentExtras reads back with
     * getSerializableExtra.
     */
    public static Intent createIntent(Activity activity, Integer projectId, Snippet snippet) {
        Intent intent = new Intent(activity, SnippetPlayerActivity.class);
        intent.putExtra(PROJECT_ID_ARG, projectId);
        intent.putExtra(SNIPPET_ARG, snippet);
        return intent;
    }

    /**
     * Used by the ExoPlayer error listener, and it needs initProgressDialog to have run first.
     */
    public void showProgressDialog() {
        progressDialog.show();
    }

    private void hideProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * Called by the presenter when conversion fails. The dialog is dismissed, the message is shown
     * as a long toast, and the screen closes because there is nothing left to play.
     */
    @Override
    public void onError(String e) {
        hideProgressDialog();
        Toast.makeText(this, e, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Called by the presenter with a playable file, either a cached converted copy or a freshly
     * converted one. The player switches its source to that file and the dialog is dismissed.
     */
    @Override
    public void onFileReady(File fileToPlay) {
        player.setVideoPath(fileToPlay.getAbsolutePath());
        hideProgressDialog();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must come first, because every step that follows uses presenter.
        component = EntryPoints.getApplicationComponent(this).createActivityComponent(new ActivityModule(this));
        component.injectSnippetPlayerActivity(this);

        super.onCreate(savedInstanceState);
        presenter.setListener(this);
        // Order matters here. initViews and initPlayer read projectId and snippet. initViews binds
        // the views that initPlayer passes to the layout and the player. The dialog must also
        // exist before the player's error listener can show it.
        readIntentExtras();
        initViews();
        initProgressDialog();
        initPlayer();
    }

    /**
     * The player is released first. Then the presenter's subscriptions are disposed, so a
     * conversion that finishes later does not call back into this destroyed screen. The dialog is
     * dismissed as well.
     */
    @Override
    protected void onDestroy() {
        player.release();
        presenter.dispose();
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses while the activity is out of the foreground, and onResume restarts it.
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    /**
     * Called through the OnReadyListener that initPlayer registers.
     */
    @Override
    public void onReady() {
        int w = player.getVideoWidth();
        int h = player.getVideoHeight();
        int x = player.getOffsetX();
        int y = player.getOffsetY();
        // Loops the snippet endlessly.
        player.getExoPlayer().setRepeatMode(Player.REPEAT_MODE_ALL);
        // Hands the player's size and offsets to the controller, which SnippetPlayerLayout later
        // reads the video size from.
        videoController.setVideoGeometry(h, x, y, w);

        // Gamma and volume come from the snippet's stored metadata and are applied only when its
        // raw file exists; otherwise playback starts without them.
        if (presenter.isSnippetReady(snippet)) {
            double gammaValue = presenter.getGammaValue(projectId, snippet);
            float volume = (float) presenter.getVolume2(projectId, snippet);
            videoController.setGamma(gammaValue);
            player.setVolume(volume);
            player.applyFilter();
        }

        player.play();

        // The layout was built before the views were laid out, so the viewport is read now. false
        // fits the whole video inside the viewport instead of filling it.
        layout.captureViewSize();
        layout.updateAspectRatio(false);
    }

    /**
     * The dialog is not cancelable, so the user cannot dismiss it while a conversion runs. Only
     * onFileReady, onError or onDestroy hide it.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.TorroLiaAlertDialogStyle);
        progressDialog.setTitle(getString(R.string.processing_dialog_title));
        progressDialog.setMessage(getString(R.string.processing_dialog_body));
        progressDialog.setCancelable(false);
    }

    /**
     * Builds the controller, the layout and the player over the views bound in initViews. The
     * player opens the snippet's raw file, and its ready and error callbacks drive the rest of the
     * screen.
     */
    private void initPlayer() {
        videoController = new ScrubberDataSource(this);

        layout = new SnippetPlayerLayout(this, videoController, mClipVideoViewFrame, mRootView, mClipVideoView, mDateLabel);

        player = new VideoPlayer(this, presenter.getSnippetFile(snippet).getAbsolutePath(), mClipVideoView, videoController);

        player.setOnReadyListener(this);

        // The two overrides after onPlayerError only forward to the interface defaults and change
        // nothing.
        player.getExoPlayer().addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
                // Playback failed: convert the snippet to a supported format and retry
                showProgressDialog();
                // If a non-empty converted copy is already in the cache, the presenter reuses it
                // instead of converting again.
                presenter.convertIfNeeded(presenter.getSnippetFile(snippet));
            }

            @Override public void onTimelineChanged(EventTime eventTime, int reason) {
                AnalyticsListener.super.onTimelineChanged(eventTime, reason);
            }

            @Override
            public void onPositionDiscontinuity(EventTime eventTime, int reason) {
                AnalyticsListener.super.onPositionDiscontinuity(eventTime, reason);
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.snippet_player_activity);
        // setContentView must come before this call, because ButterKnife looks the annotated views
        // up in the inflated layout.
        ButterKnife.bind(this);

        // When the raw file is missing, the labels keep whatever text the layout gives them.
        if (presenter.isSnippetReady(snippet)) {
            mDateLabel.setText(presenter.getDateLabel(projectId, snippet));
            mLocationLabel.setText(presenter.getLocationLabel(projectId, snippet));
        }

        // Tapping the background closes the player.
        mRootView.setOnClickListener((view) -> finish());
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        projectId = intent.getIntExtra(PROJECT_ID_ARG, -1);
        snippet = (Snippet) intent.getSerializableExtra(SNIPPET_ARG);
    }
}
