package com.arthenica.mobileffmpeg;

import android.util.Log;

/**
 * Stand-in for mobile-ffmpeg's Config (com.arthenica:mobile-ffmpeg, not served): the process-wide log callback and
 * the output of the last command run by {@link FFmpeg}.
 */
public class Config {

    public static final String TAG = "mobile-ffmpeg";

    private static volatile LogCallback logCallback;
    private static volatile String lastCommandOutput = "";

    private Config() {
    }

    /**
     * Installs the callback that gets every output line of the following commands; null removes it.
     */
    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static String getLastCommandOutput() {
        return lastCommandOutput;
    }

    /**
     * Writes the output of the last command to the Android log with the given priority.
     */
    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, TAG, lastCommandOutput);
    }

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }

    static void log(long executionId, String line) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.apply(new LogMessage(executionId, Log.INFO, line));
        }
    }
}
