package com.arthenica.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's LogMessage (com.arthenica:mobile-ffmpeg, not served): one line of ffmpeg's output.
 * toString() gives the line itself.
 */
public class LogMessage {

    private final long executionId;
    private final int level;
    private final String text;

    public LogMessage(long executionId, int level, String text) {
        this.executionId = executionId;
        this.level = level;
        this.text = text;
    }

    public long getExecutionId() {
        return executionId;
    }

    public int getLevel() {
        return level;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
