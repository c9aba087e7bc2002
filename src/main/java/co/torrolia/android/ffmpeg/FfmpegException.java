/*
 * Keeps the last 1000 characters of a longer message; a null message throws.
 */
package co.torrolia.android.ffmpeg;

public class FfmpegException extends Exception {
    public FfmpegException(String message) {
        super(message.length() > 1000 ? message.substring(message.length() - 1000) : message);
    }
}
