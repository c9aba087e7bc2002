package co.torrolia.android.ffmpeg;

import android.util.Log;

import co.torrolia.android.mashing.engine.ProgressParser;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;

/**
 * Generic runner for FFmpeg commands that wraps each execution in a Completable.
 *
 * Each command is executed synchronously once the returned Completable is subscribed to.
 * Therefore, it's up to the caller to subscribe on an appropriate (background) thread.
 */
public class FfmpegRunner {

    public Completable runCommand(String cmd) {
        return Completable.create((CompletableEmitter emit) -> {
            int rc = FFmpeg.execute(cmd);
            // 255 counts as success here, so a cancelled command completes normally. runWithLog
            // reports 255 as an InterruptedException instead.
            boolean success = (rc == 0 || rc == 255);

            if (!success) {
                String fmt = String.format("Command execution failed with rc=%d and the output below.", rc);
                // The FFmpeg output is logged before the error is emitted, and the error carries
                // the full command.
                Config.printLastCommandOutput(Log.INFO);
                emit.onError(new FfmpegException("FFmpeg failed: " + cmd));
                return;
            }

            emit.onComplete();
        });
    }

    public Completable runWithLog(String cmd, long totalDuration, ProgressParser listener) {
        return Completable.create((CompletableEmitter emit) -> {
            LogCallback callback = new FfmpegLogForwarder(this, listener, totalDuration);
            // The log callback is process-wide; it is cleared once this run returns, and cancel()
            // also clears it.
            Config.enableLogCallback(callback);

            int rc = FFmpeg.execute(cmd);
            Config.enableLogCallback(null);
            if (rc == 255) {
                emit.onError(new InterruptedException());
                return;
            }

            boolean success = rc == 0;

            if (!success) {
                String fmt = String.format("Command execution failed with rc=%d and the output below.", rc);
                Config.printLastCommandOutput(Log.INFO);
                emit.onError(new FfmpegException("FFmpeg failed: " + cmd));
                return;
            }

            emit.onComplete();
        });
    }

    /**
     * Clears the callback first, so that no progress is parsed after cancelling.
     */
    public void cancel() {
        Config.enableLogCallback(null);
        FFmpeg.cancel();
    }

}
