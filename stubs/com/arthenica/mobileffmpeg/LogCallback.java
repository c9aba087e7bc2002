package com.arthenica.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's LogCallback (com.arthenica:mobile-ffmpeg, not served): receives each log line of the
 * running ffmpeg command.
 */
public interface LogCallback {

    void apply(LogMessage message);
}
