/*
 * Carries one snippet between the app and the server as a Gson-mapped object. Each @Expose field
 * is bound to a snake_case JSON key, while the three file-name fields lack @Expose and so are left
 * out by a Gson that requires the annotation. The constructor fills everything from a
 * MetadataObject, turning the transform and center offset into brace-wrapped strings that the
 * matching getters parse back. Several getters replace null with a default: file names derived
 * from the video id, 0.0 for start time and duration, aspect fit for crop mode and identity for
 * the transform. Equality and hashing depend on the content hash alone.
 */
package co.torrolia.android.network.entities.snippets;

import android.util.Pair;

import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.SnippetTransform;
import co.torrolia.android.entities.enums.AssetSubtype;
import co.torrolia.android.entities.enums.AssetType;
import co.torrolia.android.entities.enums.Orientation;
import co.torrolia.android.entities.enums.SnippetCropMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Two instances with the same content hash are equal whatever their other fields hold, so sets and
 * map keys keep only one of them.
 */
public class APISnippet {

    /**
     * The only field read by equals and hashCode.
     */
    @SerializedName("content_hash")
    @Expose
    private String mContentHash;

    /**
     * Also the prefix for default file names: with id "v1" and no explicit names, the getters
     * return "v1_raw.mov", "v1_cooked.mov" and "v1_thumbnail.jpg".
     */
    @SerializedName("video_id")
    @Expose
    private String mVideoId;

    /**
     * Filled from MetadataObject.getDateKey(); the upload body sends it again under the same
     * "date" key.
     */
    @SerializedName("date")
    @Expose
    private String mDate;

    @SerializedName("date_text")
    @Expose
    private String mDateText;

    @SerializedName("location_text")
    @Expose
    private String mLocationText;

    /**
     * Kept exactly as MetadataObject.getCoordinates() returns it; this class never parses it.
     */
    @SerializedName("lat_long")
    @Expose
    private String mLatLong;

    @SerializedName("diary_text")
    @Expose
    private String mDiaryText;

    /**
     * Boxed so an absent JSON value stays null; getStartTime and getDuration report null as 0.0.
     */
    @SerializedName("start_time")
    @Expose
    private Double mStartTime;

    @SerializedName("duration")
    @Expose
    private Double mDuration;

    @SerializedName("source_asset_type")
    @Expose
    private AssetType mSourceAssetType;

    @SerializedName("source_asset_subtype")
    @Expose
    private AssetSubtype mSourceAssetSubtype;

    @SerializedName("source_asset_identifier")
    @Expose
    private String mSourceAssetIdentifier;

    @SerializedName("source_orientation")
    @Expose
    private Orientation mSourceOrientation;

    /**
     * Null when absent from JSON; getCropMode substitutes SnippetCropModeAspectFit.
     */
    @SerializedName("crop_mode")
    @Expose
    private SnippetCropMode mCropMode;

    /**
     * Six numbers a, b, c, d, tx, ty in braces, written by setTransform and read back by
     * getTransform.
     */
    @SerializedName("transform")
    @Expose
    private String mTransformString;

    /**
     * Two numbers in braces, "{x, y}", written by setCenterOffset and read back by
     * getCenterOffset.
     */
    @SerializedName("center_offset")
    @Expose
    private String mCenterOffsetString;

    /**
     * Only Gson or setCreatedAt fills this; the constructor leaves it null, as it does mUpdatedAt.
     */
    @SerializedName("created_at")
    @Expose
    private Date mCreatedAt;

    @SerializedName("updated_at")
    @Expose
    private Date mUpdatedAt;

    @SerializedName("media_created_at")
    @Expose
    private Date mMediaCreatedAt;

    /**
     * Primitive, so a missing JSON key leaves 0.0; the same holds for gamma and volume, and a
     * missing flip flag leaves false.
     */
    @SerializedName("exposure_adjustment")
    @Expose
    private double mExposureAdjustment;

    @SerializedName("gamma")
    @Expose
    private double mGamma;

    @SerializedName("volume")
    @Expose
    private double mVolume;

    @SerializedName("is_flipped_horizontally")
    @Expose
    private boolean mIsFlippedHorizontally;

    /**
     * Null means getRawVideoFilename derives the name from mVideoId; the same rule applies to the
     * cooked and thumbnail names below.
     */
    private String mRawVideoFilename;

    private String mCookedVideoFilename;

    private String mThumbnailFilename;

    public String getThumbnailFilename() {
        // Falls back to "<videoId>_thumbnail.jpg"; when mVideoId is also null, String.format
        // prints "null_thumbnail.jpg".
        if (mThumbnailFilename == null) {
            return String.format("%s_thumbnail.jpg", mVideoId);
        }
        return mThumbnailFilename;
    }

    public void setThumbnailFilename(String mThumbnailFilename) {
        this.mThumbnailFilename = mThumbnailFilename;
    }

    public String getRawVideoFilename() {
        if (mRawVideoFilename == null) {
            return String.format("%s_raw.mov", mVideoId);
        }
        return mRawVideoFilename;
    }

    public void setRawVideoFilename(String mRawVideoFilename) {
        this.mRawVideoFilename = mRawVideoFilename;
    }

    public String getCookedVideoFilename() {
        if (mCookedVideoFilename == null) {
            return String.format("%s_cooked.mov", mVideoId);
        }
        return mCookedVideoFilename;
    }

    public void setCookedVideoFilename(String mCookedVideoFilename) {
        this.mCookedVideoFilename = mCookedVideoFilename;
    }

    /**
     * Every metadata getter is called without a check, so metadata must be non-null; passing null
     * file names keeps the derived defaults active.
     */
    public APISnippet(String contentHash, String videoId, String rawVideoFilename, String cookedVideoFilename, String thumbFilename, MetadataObject metadata) {
        setContentHash(contentHash);
        setVideoId(videoId);
        setRawVideoFilename(rawVideoFilename);
        setCookedVideoFilename(cookedVideoFilename);
        setThumbnailFilename(thumbFilename);

        setDate(metadata.getDateKey());
        setDateText(metadata.getDateText());
        setMediaCreatedAt(metadata.getMediaCreatedAt());
        setLocationText(metadata.getLocationName());
        setDiaryText(metadata.getDiaryText());
        setLatLong(metadata.getCoordinates());
        setSourceAssetIdentifier(metadata.getSourceAssetIdentifier());
        setSourceAssetType(metadata.getSourceAssetType());
        setSourceAssetSubtype(metadata.getSourceAssetSubtype());
        setSourceOrientation(metadata.getSourceOrientation());
        setStartTime(metadata.getStartTime());
        setDuration(metadata.getDuration());
        setCropMode(metadata.getCropMode());

        // These setters turn the structured values into strings at once, so the stored form always
        // uses the US-locale %f format.
        setTransform(metadata.getUserTransform());
        setCenterOffset(metadata.getUserCenterOffset());
        setExposureAdjustment(metadata.getExposureAdjustment());
        setGamma(metadata.getGamma());
        setVolume(metadata.getVolume());
        setFlippedHorizontally(metadata.isFlippedHorizontally());
    }

    public String getContentHash() {
        return mContentHash;
    }

    public void setContentHash(String contentHash) {
        this.mContentHash = contentHash;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getDateText() {
        return mDateText;
    }

    public void setDateText(String dateText) {
        this.mDateText = dateText;
    }

    public String getLocationText() {
        return mLocationText;
    }

    public void setLocationText(String locationText) {
        this.mLocationText = locationText;
    }

    public String getDiaryText() {
        return mDiaryText;
    }

    public void setDiaryText(String diaryText) {
        this.mDiaryText = diaryText;
    }

    public String getLatLong() {
        return mLatLong;
    }

    public void setLatLong(String latLong) {
        this.mLatLong = latLong;
    }

    public Double getStartTime() {
        // Never null: mStartTime is returned as is or, when null, 0.0; the 0 branch is taken
        // before any unboxing, so a null field does not throw.
        return (mStartTime == null) ? 0 : mStartTime;
    }

    public void setStartTime(Double startTime) {
        this.mStartTime = startTime;
    }

    public Double getDuration() {
        return (mDuration == null) ? 0 : mDuration;
    }

    public void setDuration(Double duration) {
        this.mDuration = duration;
    }

    public AssetType getSourceAssetType() {
        return mSourceAssetType;
    }

    public void setSourceAssetType(AssetType sourceAssetType) {
        this.mSourceAssetType = sourceAssetType;
    }

    public AssetSubtype getSourceAssetSubtype() {
        return mSourceAssetSubtype;
    }

    public void setSourceAssetSubtype(AssetSubtype sourceAssetSubtype) {
        this.mSourceAssetSubtype = sourceAssetSubtype;
    }

    public String getSourceAssetIdentifier() {
        return mSourceAssetIdentifier;
    }

    public void setSourceAssetIdentifier(String sourceAssetIdentifier) {
        this.mSourceAssetIdentifier = sourceAssetIdentifier;
    }

    public Orientation getSourceOrientation() {
        return mSourceOrientation;
    }

    public void setSourceOrientation(Orientation sourceOrientation) {
        this.mSourceOrientation = sourceOrientation;
    }

    public SnippetCropMode getCropMode() {
        // The upload body copies this getter's result, so a snippet without a crop mode is
        // uploaded as aspect fit.
        return (mCropMode == null) ? SnippetCropMode.SnippetCropModeAspectFit : mCropMode;
    }

    public void setCropMode(SnippetCropMode cropMode) {
        this.mCropMode = cropMode;
    }

    /**
     * Returns the stored string unchanged, or null; the upload body forwards this raw form rather
     * than the parsed transform.
     */
    public String getTransformString() {
        return mTransformString;
    }

    public SnippetTransform getTransform() {
        // Null yields the identity transform: a and d are 1; b, c, tx and ty are 0.
        if (mTransformString == null) {
            return new SnippetTransform(1,0,0,1,0,0);
        }
        // Spaces and braces are stripped before splitting on commas: "{1.5, 0, 0, 1.5, 10, -4}"
        // becomes a=1.5, b=0, c=0, d=1.5, tx=10, ty=-4. Fewer than six parts throws
        // ArrayIndexOutOfBoundsException, a non-numeric part throws NumberFormatException, and
        // parts after the sixth are ignored.
        String[] parts = mTransformString.replace(" ", "").replace("{", "").replace("}", "").split(",");
        return new SnippetTransform(Double.parseDouble(parts[0]),
                Double.parseDouble(parts[1]),
                Double.parseDouble(parts[2]),
                Double.parseDouble(parts[3]),
                Double.parseDouble(parts[4]),
                Double.parseDouble(parts[5]));
    }

    public void setTransform(SnippetTransform transform) {
        if (transform == null) {
            this.mTransformString = null;
        }
        else {
            // Locale.US fixes the decimal separator as '.', which Double.parseDouble in
            // getTransform accepts whatever the device locale; %f keeps six decimals, so a=1 is
            // written as "1.000000" and finer precision is rounded away.
            this.mTransformString = String.format(Locale.US, "{%f, %f, %f, %f, %f, %f}",
                    transform.getA(),
                    transform.getB(),
                    transform.getC(),
                    transform.getD(),
                    transform.getTx(),
                    transform.getTy());
        }
    }

    public String getCenterOffsetString() {
        return mCenterOffsetString;
    }

    public Pair<Double, Double> getCenterOffset() {
        // Null yields (0.0, 0.0).
        if (mCenterOffsetString == null) {
            return new Pair<Double, Double>(0d, 0d);
        }
        // Parsed the same way as the transform: "{12.5, -3}" gives (12.5, -3.0), and a string with
        // a single part throws ArrayIndexOutOfBoundsException.
        String[] parts = mCenterOffsetString.replace(" ", "").replace("{", "").replace("}", "").split(",");
        return new Pair<Double, Double>(Double.valueOf(parts[0]), Double.valueOf(parts[1]));
    }

    public void setCenterOffset(Pair<Double, Double> centerOffset) {
        if (centerOffset == null) {
            this.mCenterOffsetString = null;
        }
        else {
            // Same US-locale six-decimal format as the transform, so (12.5, -3.0) becomes
            // "{12.500000, -3.000000}".
            this.mCenterOffsetString = String.format(Locale.US, "{%f, %f}", centerOffset.first, centerOffset.second);
        }
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.mCreatedAt = createdAt;
    }

    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.mUpdatedAt = updatedAt;
    }

    public Date getMediaCreatedAt() {
        return mMediaCreatedAt;
    }

    public void setMediaCreatedAt(Date mediaCreatedAt) {
        this.mMediaCreatedAt = mediaCreatedAt;
    }

    public double getExposureAdjustment() {
        return mExposureAdjustment;
    }

    public void setExposureAdjustment(double exposureAdjustment) {
        this.mExposureAdjustment = exposureAdjustment;
    }

    public double getGamma() {
        return mGamma;
    }

    public void setGamma(double gamma) {
        this.mGamma = gamma;
    }

    public double getVolume() {
        return mVolume;
    }

    public void setVolume(double volume) {
        this.mVolume = volume;
    }

    public boolean isFlippedHorizontally() {
        return mIsFlippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flippedHorizontally) {
        this.mIsFlippedHorizontally = flippedHorizontally;
    }

    @Override
    public String toString() {
        // Prints the raw field values, so null file names and a null crop mode appear as null
        // rather than as the getter defaults.
        return "APISnippet{" +
                "mContentHash='" + mContentHash + '\'' +
                ", mVideoId='" + mVideoId + '\'' +
                ", mDate='" + mDate + '\'' +
                ", mDateText='" + mDateText + '\'' +
                ", mLocationText='" + mLocationText + '\'' +
                ", mLatLong='" + mLatLong + '\'' +
                ", mDiaryText='" + mDiaryText + '\'' +
                ", mStartTime=" + mStartTime +
                ", mDuration=" + mDuration +
                ", mSourceAssetType=" + mSourceAssetType +
                ", mSourceAssetSubtype=" + mSourceAssetSubtype +
                ", mSourceAssetIdentifier='" + mSourceAssetIdentifier + '\'' +
                ", mSourceOrientation=" + mSourceOrientation +
                ", mCropMode=" + mCropMode +
                ", mTransformString='" + mTransformString + '\'' +
                ", mCenterOffsetString='" + mCenterOffsetString + '\'' +
                ", mCreatedAt=" + mCreatedAt +
                ", mUpdatedAt=" + mUpdatedAt +
                ", mMediaCreatedAt=" + mMediaCreatedAt +
                ", mExposureAdjustment=" + mExposureAdjustment +
                ", mGamma=" + mGamma +
                ", mVolume=" + mVolume +
                ", mIsFlippedHorizontally=" + mIsFlippedHorizontally +
                ", mRawVideoFilename='" + mRawVideoFilename + '\'' +
                ", mCookedVideoFilename='" + mCookedVideoFilename + '\'' +
                ", mThumbnailFilename='" + mThumbnailFilename + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means an instance of a subclass never equals an APISnippet;
        // two snippets that both have a null hash are equal.
        if (o == null || APISnippet.class != o.getClass()) return false;
        APISnippet that = (APISnippet) o;
        return Objects.equals(getContentHash(), that.getContentHash());
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent.
        return Objects.hash(getContentHash());
    }
}
