/*
 * Wraps a SimpleExoPlayer attached to an EPlayerView. The constructor builds the player, hooks a
 * listener that turns state changes and errors into the three callback interfaces, and loads the
 * first file through setVideoPath. Size, rotation, duration and position are read from the player,
 * while the filter and rotation setters copy values from the ScrubberDataSource into the view.
 * pause and resume share the wasPlaying flag.
 */
package co.torrolia.android.day.cut.video.playback;

import android.content.Context;
import android.net.Uri;

import co.torrolia.android.day.cut.video.ScrubberDataSource;
import co.torrolia.android.day.cut.video.player.eplayer.EPlayerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;

/**
 * Plays one video file into an EPlayerView and reports when it is ready, has ended or failed.
 * Gamma, brightness and rotation come from the ScrubberDataSource.
 */
public class VideoPlayer {

    public interface OnReadyListener {
        void onReady();
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    public interface OnErrorListener {
        void onPlaybackError(ExoPlaybackException error);
    }

    private final SimpleExoPlayer exoPlayer;
    private final EPlayerView playerView;
    private final ScrubberDataSource dataSource;

    private OnReadyListener onReadyListener;
    private OnCompleteListener onCompleteListener;
    private OnErrorListener onErrorListener;
    private boolean isReady;
    private boolean wasPlaying;

    public VideoPlayer(Context context, String path, EPlayerView playerView, ScrubberDataSource dataSource) {
        this.playerView = playerView;
        this.dataSource = dataSource;
        exoPlayer = new SimpleExoPlayer.Builder(context).build();
        playerView.setSimpleExoPlayer(exoPlayer);
        // The listener reads the listener fields when each event arrives, so setters called after
        // construction still take effect, but a ready listener set after the file is ready misses
        // its single call.
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY && !isReady) {
                    // Ready is reported once per file, when its size and length are known.
                    isReady = true;
                    if (onReadyListener != null) onReadyListener.onReady();
                } else if (state == Player.STATE_ENDED) {
                    // Clearing play-when-ready at the end makes isPlaying report false, and a
                    // later pause records that nothing was playing.
                    exoPlayer.setPlayWhenReady(false);
                    if (onCompleteListener != null) onCompleteListener.onComplete();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (onErrorListener != null) onErrorListener.onPlaybackError(error);
            }
        });
        setVideoPath(path);
    }

    public void setVideoPath(String path) {
        // Clearing isReady lets the new file report ready again; prepare starts loading it, and
        // ready arrives later through the listener.
        isReady = false;
        exoPlayer.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(path))));
        exoPlayer.prepare();
    }

    public void setOnReadyListener(OnReadyListener listener) {
        this.onReadyListener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public SimpleExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    /**
     * The size as shown: a file rotated a quarter turn has its width and height swapped.
     */
    public int getVideoWidth() {
        Format format = exoPlayer.getVideoFormat();
        // Before the player knows the video format, width and height are 0.
        if (format == null) return 0;
        return isQuarterTurn(format) ? format.height : format.width;
    }

    public int getVideoHeight() {
        Format format = exoPlayer.getVideoFormat();
        if (format == null) return 0;
        return isQuarterTurn(format) ? format.width : format.height;
    }

    private static boolean isQuarterTurn(Format format) {
        return format.rotationDegrees == 90 || format.rotationDegrees == 270;
    }

    /**
     * The file's own rotation, which getVideoWidth and getVideoHeight already apply.
     */
    public int getRotationDegrees() {
        Format format = exoPlayer.getVideoFormat();
        return format == null ? 0 : format.rotationDegrees;
    }

    public int getOffsetX() {
        return (int) playerView.getX();
    }

    public int getOffsetY() {
        return (int) playerView.getY();
    }

    public int getDuration() {
        // ExoPlayer reports an unknown duration as a negative value, which is clamped to 0 here.
        return (int) Math.max(0, exoPlayer.getDuration());
    }

    public int getCurrentPosition() {
        // The long position is narrowed to int, which holds about 24 days of milliseconds.
        return (int) exoPlayer.getCurrentPosition();
    }

    public void seekTo(int positionMillis) {
        exoPlayer.seekTo(positionMillis);
    }

    public boolean isPlaying() {
        // Buffering with play-when-ready set still counts as playing; only the ended state or a
        // cleared flag does not.
        return exoPlayer.getPlayWhenReady() && exoPlayer.getPlaybackState() != Player.STATE_ENDED;
    }

    public void setVolume(float volume) {
        exoPlayer.setVolume(volume);
    }

    /**
     * Shows the data source's gamma.
     */
    public void applyFilter() {
        playerView.setGamma((float) dataSource.getGamma());
    }

    /**
     * Shows the data source's brightness, which scales the picture the same way gamma does.
     */
    public void updateBrightness() {
        playerView.setGamma((float) dataSource.getBrightness());
    }

    public void updateRotation() {
        // This is the user's 0, 90, 180 or 270 from the data source, separate from the file's own
        // rotation.
        playerView.setRotationDegrees(dataSource.getRotation());
    }

    public void play() {
        exoPlayer.setPlayWhenReady(true);
    }

    /**
     * Remembers whether it was playing, so resume() carries on only then.
     */
    public void pause() {
        // A second pause in a row records false, so the next resume stays paused.
        wasPlaying = exoPlayer.getPlayWhenReady();
        exoPlayer.setPlayWhenReady(false);
    }

    public void resume() {
        if (wasPlaying) {
            play();
        }
    }

    public void release() {
        // After release the player can't be used again, so this call comes last.
        exoPlayer.release();
    }
}
