package co.torrolia.android.day.cut.video;

import android.content.Context;

/**
 * The state of the video being cut or played: its size and length, the user's rotation, gamma,
 * brightness and snippet length, and the scrubber strip's geometry, where each frame item stands
 * for one second of video.
 */
public class ScrubberDataSource {

    private static final int MILLIS_PER_FRAME = 1000;
    private static final int FRAME_WIDTH_DP = 56;

    private final int frameWidth;

    private int videoWidth;
    private int videoHeight;
    private int sourceRotation;
    private int duration;
    private int offsetX;
    private int offsetY;

    private int rotation = 0;
    private double brightness = 1.0;
    private double gamma = 1.0;
    private long snippetLength = 1000L;

    public ScrubberDataSource(Context context) {
        frameWidth = (int) (FRAME_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Width and height as shown (the file's own rotation, given too, already applied).
     */
    public void setVideoInfo(int width, int height, int rotationDegrees, int durationMillis) {
        this.sourceRotation = rotationDegrees;
        this.duration = durationMillis;
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setVideoGeometry(int height, int x, int y, int width) {
        this.videoHeight = height;
        this.offsetX = x;
        this.offsetY = y;
        this.videoWidth = width;
    }

    /**
     * The size after the user's rotation: a quarter turn swaps width and height.
     */
    public int getVideoWidth() {
        return isQuarterTurn() ? videoHeight : videoWidth;
    }

    public int getVideoHeight() {
        return isQuarterTurn() ? videoWidth : videoHeight;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getSourceRotation() {
        return sourceRotation;
    }

    private boolean isQuarterTurn() {
        return rotation == 90 || rotation == 270;
    }

    /**
     * Turns a further 90 degrees clockwise: 0, 90, 180, 270, then 0 again.
     */
    public void rotate() {
        rotation = (rotation + 90) % 360;
    }

    public int getRotation() {
        return rotation;
    }

    public void setBrightness(double brightness) {
        this.brightness = brightness;
    }

    public double getBrightness() {
        return brightness;
    }

    public void setGamma(double gamma) {
        this.gamma = gamma;
    }

    public double getGamma() {
        return gamma;
    }

    public void setSnippetLength(long lengthMillis) {
        this.snippetLength = lengthMillis;
    }

    public long getSnippetLength() {
        return snippetLength;
    }

    /**
     * The last start time that still leaves a whole snippet before the end.
     */
    public int getMaxPosition() {
        return (int) Math.max(0, duration - snippetLength);
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getItemWidth() {
        return frameWidth;
    }

    /**
     * One frame item per started second of video.
     */
    public int getFrameCount() {
        return (duration + MILLIS_PER_FRAME - 1) / MILLIS_PER_FRAME;
    }

    /**
     * The time the frame item at the position shows, within the video.
     */
    public int getFrameTime(int position) {
        return Math.min(position * MILLIS_PER_FRAME, Math.max(0, duration - 1));
    }

    /**
     * The strip's width in pixels for the whole video.
     */
    public double getContentWidth() {
        return (double) duration / MILLIS_PER_FRAME * frameWidth;
    }

    /**
     * How many frame items the snippet spans, e.g. 3 for a 3 s snippet.
     */
    public double getSnippetFrameRatio() {
        return (double) snippetLength / MILLIS_PER_FRAME;
    }

    /**
     * The video time at a scroll offset of the strip, from 0 up.
     */
    public int getPositionForOffset(int offset) {
        return (int) Math.max(0, (double) offset / frameWidth * MILLIS_PER_FRAME);
    }
}
