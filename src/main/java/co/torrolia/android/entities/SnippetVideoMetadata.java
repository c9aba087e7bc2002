/*
 * Read-only after construction, describing a video's size, duration, audio presence, rotation and
 * backing file, with width and height also reported after rotation is applied.
 */
package co.torrolia.android.entities;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.Serializable;

public class SnippetVideoMetadata implements Serializable {

    private int mWidth;
    private int mHeight;
    private long mDuration = -1;
    private Boolean mHasAudio;
    private int mRotation;
    private File mMediaFile;

    public SnippetVideoMetadata(int width,
                                int height,
                                long duration,
                                Boolean isHasAudio,
                                int rotation,
                                File mediaFile) {
        mWidth = width;
        mHeight = height;
        mDuration = duration;
        mHasAudio = isHasAudio;
        mRotation = rotation;
        mMediaFile = mediaFile;
    }

    /**
     * Only exactly 90 or 270 counts as portrait; values such as -90 or 450 keep the stored
     * orientation.
     */
    private boolean isRotationPortrait() {
        return mRotation == 90 || mRotation == 270;
    }

    public long getDuration() {
        return mDuration;
    }

    public int getHeight() {
        return mHeight;
    }

    @Nullable
    public File getMediaFile() {
        return mMediaFile;
    }

    /**
     * Swaps the stored dimensions for portrait rotation: a 1920x1080 video with rotation 90
     * reports rotated width 1080 and rotated height 1920.
     */
    public int getRotatedHeight() {
        return isRotationPortrait() ? mWidth : mHeight;
    }

    public int getRotatedWidth() {
        return isRotationPortrait() ? mHeight : mWidth;
    }

    public int getRotation() {
        return mRotation;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Returns a boxed Boolean that may be null, so unboxing the result without a check can throw.
     */
    public Boolean isHasAudio() {
        return mHasAudio;
    }
}
