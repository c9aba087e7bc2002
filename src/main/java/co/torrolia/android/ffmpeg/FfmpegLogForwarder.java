/*
 * Receives FFmpeg log messages through the library's process-wide log callback and passes each
 * message's text, together with the stored id, to a ProgressParser.
 */
package co.torrolia.android.ffmpeg;

import co.torrolia.android.mashing.engine.ProgressParser;

import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;

class FfmpegLogForwarder implements LogCallback {

    final ProgressParser listener;
    final long jobId;

    FfmpegLogForwarder(FfmpegRunner runner, ProgressParser listener, long jobId) {
        this.listener = listener;
        this.jobId = jobId;
    }

    @Override
    public void apply(LogMessage logMessage) {
        String msg = logMessage.toString();
        listener.parseProgress(msg, jobId);
    }
}
