/*
 * Immutable, serializable value object that carries the settings for cutting one media item: asset
 * type, source path, pixel size, start offset, user rotation, crop mode, duration, volume and
 * gamma. Every field is final and set only by the constructor, and createForPhoto supplies fixed
 * defaults for still photos. The boolean queries and getOrientation compute their answers from the
 * stored fields on each call instead of keeping extra state. getOrientation passes width and
 * height to OrientationDetector.
 */
package co.torrolia.android.day.cut.video;

import co.torrolia.android.date.OrientationDetector;
import co.torrolia.android.entities.enums.AssetType;
import co.torrolia.android.entities.enums.Orientation;
import co.torrolia.android.entities.enums.SnippetCropMode;

import java.io.Serializable;

public class CutParamsForMedia implements Serializable {

    private final AssetType mAssetType;
    private final String mSrcVideoPath;
    private final int mWidth;
    private final int mHeight;
    /**
     * The start offset is an int in milliseconds while the duration below is a long, so keep the
     * types in mind when adding or comparing them.
     */
    private final int mStartTimeInMillis;
    private final int mUserRotationDegrees;
    private final SnippetCropMode mSnippetCropMode;
    private final long mDurationInMillis;
    private final int mVolume;
    private final int mGamma;

    public CutParamsForMedia(final AssetType assetType,
                             final String srcVideoPath,
                             final int width,
                             final int height,
                             final int startTimeInMillis,
                             final int userRotationDegrees,
                             final SnippetCropMode snippetCropMode,
                             final long durationInMillis,
                             final int volume,
                             final int gamma) {
        mAssetType = assetType;
        mSrcVideoPath = srcVideoPath;
        mWidth = width;
        mHeight = height;
        mStartTimeInMillis = startTimeInMillis;
        mUserRotationDegrees = userRotationDegrees;
        mSnippetCropMode = snippetCropMode;
        mDurationInMillis = durationInMillis;
        mVolume = volume;
        mGamma = gamma;
    }

    public static CutParamsForMedia createForPhoto(String path, int width, int height) {
        // A photo starts at 0 ms, has no user rotation, uses aspect-fit cropping, and gets a
        // duration of 800 ms, volume 100 and gamma 50.
        return new CutParamsForMedia(AssetType.photo, path,width,height, 0, 0, SnippetCropMode.SnippetCropModeAspectFit, 800, 100, 50);
    }

    public boolean isAspectFill() {
        return mSnippetCropMode == SnippetCropMode.SnippetCropModeAspectFill;
    }

    public boolean hasRotation() {
        // Any nonzero value counts as a rotation, including 360 or negative values, because the
        // degrees are compared as stored and not normalized.
        return mUserRotationDegrees != 0;
    }

    public AssetType getAssetType() {
        return mAssetType;
    }

    public long getDurationInMillis() {
        return mDurationInMillis;
    }

    public int getGamma() {
        return mGamma;
    }

    public int getHeight() {
        return mHeight;
    }

    public SnippetCropMode getSnippetCropMode() {
        return mSnippetCropMode;
    }

    public String getSrcVideoPath() {
        return mSrcVideoPath;
    }

    public int getStartTimeInMillis() {
        return mStartTimeInMillis;
    }

    public int getUserRotationDegrees() {
        return mUserRotationDegrees;
    }

    public Orientation getOrientation() {
        // The orientation is derived again from width and height on every call, so only the two
        // dimensions need to be kept consistent.
        return OrientationDetector.INSTANCE.orientationFromSize(mWidth, mHeight);
    }

    public int getVolume() {
        return mVolume;
    }

    public int getWidth() {
        return mWidth;
    }

    @Override
    public String toString() {
        // The asset type is not part of this string.
        return "CutParamsForMedia{" +
                "mSrcVideoPath='" + mSrcVideoPath + '\'' +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mStartTimeInMillis=" + mStartTimeInMillis +
                ", mUserRotationDegrees=" + mUserRotationDegrees +
                ", mSnippetCropMode=" + mSnippetCropMode +
                ", mDurationInMillis=" + mDurationInMillis +
                ", mVolume=" + mVolume +
                ", mGamma=" + mGamma +
                '}';
    }

    public boolean isVideo() {
        // The check compares the enum constant directly, so a value built by createForPhoto
        // returns false.
        return mAssetType == AssetType.video;
    }
}
