package co.torrolia.android.ffmpeg;

/**
 * Event posted whenever the set of pending snippet cuts changes.
 */
public class FfmpegMarker {
}
