/*
 * Mutable value object carrying a snippet's descriptive data (date, location, diary text, source
 * asset details) and its playback and display settings (trim start and duration, crop mode,
 * transform, centre offset, exposure, gamma, volume, privacy, flip). It is filled through setters
 * after construction. Eight fields start null: date key, media creation date, source identifier,
 * asset type, subtype, orientation, coordinates and user transform; the rest start with concrete
 * defaults. equals and hashCode cover the same twenty fields, so two instances match only when
 * every setting matches.
 */
package co.torrolia.android.entities;

import android.util.Pair;

import androidx.annotation.Nullable;

import co.torrolia.android.entities.enums.AssetSubtype;
import co.torrolia.android.entities.enums.AssetType;
import co.torrolia.android.entities.enums.Orientation;
import co.torrolia.android.entities.enums.SnippetCropMode;

import java.util.Date;
import java.util.Objects;

public class MetadataObject {

    private String mDateKey;
    /**
     * Date text, location name and diary text start as empty strings, while the date key stays
     * null until set.
     */
    private String mDateText = "";
    private Date mMediaCreatedAt = null;
    private String mLocationName = "";
    private String mDiaryText = "";
    private String mSourceAssetIdentifier;
    private AssetType mSourceAssetType = null;
    private AssetSubtype mSourceAssetSubtype = null;
    private Orientation mSourceOrientation = null;
    private String mCoordinates;

    private double mStartTime = 0.0d;
    /**
     * Boxed, so it can hold null; equals and hashCode handle that through Objects.equals and
     * Objects.hash.
     */
    private Double mDuration = 0.0d;
    /**
     * Defaults to aspect-fit cropping until a caller picks another mode.
     */
    private SnippetCropMode mCropMode = SnippetCropMode.SnippetCropModeAspectFit;
    private SnippetTransform mUserTransform;
    /**
     * Starts at (0.0, 0.0); comparing offsets relies on Pair.equals, which compares both members
     * by value.
     */
    private Pair<Double, Double> mUserCenterOffset = new Pair<>(0.0d, 0.0d);
    /**
     * Read from Filters as each instance is constructed, so later changes to those statics affect
     * only objects built afterwards.
     */
    private double mExposureAdjustment = Filters.defaultExposure;
    private double mGamma = Filters.defaultGamma;
    private double mVolume = 1.0d;
    private boolean mIsPrivate = false;
    private boolean mIsFlippedHorizontally = false;

    /**
     * Leaves every field at its declared default; callers fill it in with setters.
     */
    public MetadataObject() {}

    /**
     * Same as the no-argument constructor, returning a fresh instance on each call, so callers can
     * mutate it without sharing state.
     */
    public static MetadataObject empty() {
        return new MetadataObject();
    }

    /**
     * Requires exactly the MetadataObject class, so a subclass instance never equals a plain one.
     * Primitive doubles go through Double.compare, so two NaN values count as equal while 0.0 and
     * -0.0 do not; enums compare by identity and the remaining objects through Objects.equals,
     * which treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || MetadataObject.class != o.getClass()) {
            return false;
        }
        MetadataObject that = (MetadataObject) o;
        return Double.compare(that.getStartTime(), getStartTime()) == 0 &&
               Double.compare(that.getExposureAdjustment(), getExposureAdjustment()) == 0 &&
               Double.compare(that.getGamma(), getGamma()) == 0 &&
               Double.compare(that.getVolume(), getVolume()) == 0 &&
               isPrivate() == that.isPrivate() &&
               isFlippedHorizontally() == that.isFlippedHorizontally() &&
               Objects.equals(getDateKey(), that.getDateKey()) &&
               Objects.equals(getDateText(), that.getDateText()) &&
               Objects.equals(getMediaCreatedAt(), that.getMediaCreatedAt()) &&
               Objects.equals(getLocationName(), that.getLocationName()) &&
               Objects.equals(getDiaryText(), that.getDiaryText()) &&
               Objects.equals(getCoordinates(), that.getCoordinates()) &&
               Objects.equals(getSourceAssetIdentifier(), that.getSourceAssetIdentifier()) &&
               getSourceAssetType() == that.getSourceAssetType() &&
               getSourceAssetSubtype() == that.getSourceAssetSubtype() &&
               getSourceOrientation() == that.getSourceOrientation() &&
               Objects.equals(getDuration(), that.getDuration()) &&
               getCropMode() == that.getCropMode() &&
               Objects.equals(getUserTransform(), that.getUserTransform()) &&
               Objects.equals(getUserCenterOffset(), that.getUserCenterOffset());
    }

    public String getCoordinates() {
        return mCoordinates;
    }

    public SnippetCropMode getCropMode() {
        return mCropMode;
    }

    public String getDateKey() {
        return mDateKey;
    }

    public String getDateText() {
        return mDateText;
    }

    /**
     * Marked nullable because setDiaryText stores null as given, although a new instance returns
     * an empty string.
     */
    @Nullable
    public String getDiaryText() {
        return mDiaryText;
    }

    public Double getDuration() {
        return mDuration;
    }

    public double getExposureAdjustment() {
        return mExposureAdjustment;
    }

    public double getGamma() {
        return mGamma;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public Date getMediaCreatedAt() {
        return mMediaCreatedAt;
    }

    public String getSourceAssetIdentifier() {
        return mSourceAssetIdentifier;
    }

    public AssetSubtype getSourceAssetSubtype() {
        return mSourceAssetSubtype;
    }

    public AssetType getSourceAssetType() {
        return mSourceAssetType;
    }

    public Orientation getSourceOrientation() {
        return mSourceOrientation;
    }

    public double getStartTime() {
        return mStartTime;
    }

    public Pair<Double, Double> getUserCenterOffset() {
        return mUserCenterOffset;
    }

    public SnippetTransform getUserTransform() {
        return mUserTransform;
    }

    public double getVolume() {
        return mVolume;
    }

    /**
     * Hashes the same twenty values that equals compares, so equal objects get equal hashes; since
     * every field is mutable, changing one after the object is placed in a hash-based collection
     * moves it to a different bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getDateKey(),
                            getDateText(),
                            getMediaCreatedAt(),
                            getLocationName(),
                            getDiaryText(),
                            getCoordinates(),
                            getSourceAssetIdentifier(),
                            getSourceAssetType(),
                            getSourceAssetSubtype(),
                            getSourceOrientation(),
                            getStartTime(),
                            getDuration(),
                            getCropMode(),
                            getUserTransform(),
                            getUserCenterOffset(),
                            getExposureAdjustment(),
                            getGamma(),
                            getVolume(),
                            isPrivate(),
                            isFlippedHorizontally());
    }

    public boolean isFlippedHorizontally() {
        return mIsFlippedHorizontally;
    }

    public boolean isPrivate() {
        return mIsPrivate;
    }

    public void setCoordinates(String coordinates) {
        mCoordinates = coordinates;
    }

    public void setCropMode(SnippetCropMode cropMode) {
        mCropMode = cropMode;
    }

    public void setDateKey(String dateKey) {
        mDateKey = dateKey;
    }

    public void setDateText(String dateText) {
        mDateText = dateText;
    }

    public void setDiaryText(String diaryText) {
        mDiaryText = diaryText;
    }

    public void setDuration(Double duration) {
        mDuration = duration;
    }

    public void setExposureAdjustment(double exposureAdjustment) {
        mExposureAdjustment = exposureAdjustment;
    }

    public void setFlippedHorizontally(boolean flippedHorizontally) {
        mIsFlippedHorizontally = flippedHorizontally;
    }

    public void setGamma(double gamma) {
        mGamma = gamma;
    }

    public void setLocationName(String locationName) {
        mLocationName = locationName;
    }

    public void setMediaCreatedAt(Date mediaCreatedAt) {
        mMediaCreatedAt = mediaCreatedAt;
    }

    public void setPrivate(boolean aPrivate) {
        mIsPrivate = aPrivate;
    }

    public void setSourceAssetIdentifier(String sourceAssetIdentifier) {
        mSourceAssetIdentifier = sourceAssetIdentifier;
    }

    public void setSourceAssetSubtype(AssetSubtype sourceAssetSubtype) {
        mSourceAssetSubtype = sourceAssetSubtype;
    }

    public void setSourceAssetType(AssetType sourceAssetType) {
        mSourceAssetType = sourceAssetType;
    }

    public void setSourceOrientation(Orientation sourceOrientation) {
        mSourceOrientation = sourceOrientation;
    }

    public void setStartTime(double startTime) {
        mStartTime = startTime;
    }

    /**
     * Stores the pair itself; android.util.Pair has final members, so the offset changes only when
     * a new pair is passed.
     */
    public void setUserCenterOffset(Pair<Double, Double> userCenterOffset) {
        mUserCenterOffset = userCenterOffset;
    }

    public void setUserTransform(SnippetTransform userTransform) {
        mUserTransform = userTransform;
    }

    public void setVolume(double volume) {
        mVolume = volume;
    }
}
