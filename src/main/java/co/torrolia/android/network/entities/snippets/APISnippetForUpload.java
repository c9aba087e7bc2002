/*
 * Builds the request body for uploading one snippet by copying the exposed fields of an APISnippet
 * and adding a size, type and MD5 for each of the raw video, cooked video and thumbnail. Both
 * constructors go through setCommonParams, which copies identity, date, text and adjustment values
 * and sets each file triple only when all three of its parts are non-null. Only the ten-argument
 * constructor then copies the source-asset fields, timing, coordinates, crop mode, transform and
 * center offset; the seven-argument one leaves those and the raw triple null. Created and updated
 * dates, the flip flag and file names are never copied.
 */
package co.torrolia.android.network.entities.snippets;

import co.torrolia.android.entities.enums.AssetSubtype;
import co.torrolia.android.entities.enums.AssetType;
import co.torrolia.android.entities.enums.Orientation;
import co.torrolia.android.entities.enums.SnippetCropMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Getters here return the stored values without the defaults APISnippet applies, so callers see
 * nulls as they are.
 */
public class APISnippetForUpload {

    @SerializedName("content_hash")
    @Expose
    private String mContentHash;

    /**
     * Copied from the snippet along with the content hash; neither is checked for null.
     */
    @SerializedName("video_id")
    @Expose
    private String mVideoId;

    /**
     * Sent under the same "date" key APISnippet uses; filled from APISnippet.getDate().
     */
    @SerializedName("date")
    @Expose
    private String mDateKey;

    @SerializedName("date_text")
    @Expose
    private String mDateText;

    /**
     * Filled from APISnippet.getLocationText(), so the "location_text" value passes through
     * unchanged.
     */
    @SerializedName("location_text")
    @Expose
    private String mLocationName;

    @SerializedName("lat_long")
    @Expose
    private String mLatLong;

    @SerializedName("diary_text")
    @Expose
    private String mDiaryText;

    /**
     * Through the ten-argument constructor this is never null, because APISnippet.getStartTime()
     * returns 0.0 for a missing value; the seven-argument constructor leaves it null, as it does
     * mDuration.
     */
    @SerializedName("start_time")
    @Expose
    private Double mStartTime;

    @SerializedName("duration")
    @Expose
    private Double mDuration;

    /**
     * Source-asset fields are filled only by the ten-argument constructor.
     */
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
     * Null only through the seven-argument constructor or the setter, because
     * APISnippet.getCropMode() falls back to aspect fit.
     */
    @SerializedName("crop_mode")
    @Expose
    private SnippetCropMode mCropMode;

    /**
     * Copied as the brace-wrapped string, so the format APISnippet holds is sent without being
     * parsed again; the same goes for mCenterOffsetString.
     */
    @SerializedName("transform")
    @Expose
    private String mTransformString;

    @SerializedName("center_offset")
    @Expose
    private String mCenterOffsetString;

    @SerializedName("media_created_at")
    @Expose
    private Date mMediaCreatedAt;

    /**
     * Copied from APISnippet's primitive getters, so a value missing from the source JSON is sent
     * as 0.0; the same holds for gamma and volume.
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

    /**
     * Cooked, raw and thumbnail values come in triples of size, type and MD5, and setCommonParams
     * sets each triple entirely or not at all.
     */
    @SerializedName("cooked_video_size")
    @Expose
    private Long mCookedVideoSize;

    @SerializedName("cooked_video_type")
    @Expose
    private String mCookedVideoType;

    @SerializedName("cooked_video_md5")
    @Expose
    private String mCookedVideoMD5;

    @SerializedName("raw_video_size")
    @Expose
    private Long mRawVideoSize;

    @SerializedName("raw_video_type")
    @Expose
    private String mRawVideoType;

    @SerializedName("raw_video_md5")
    @Expose
    private String mRawVideoMD5;

    @SerializedName("thumbnail_size")
    @Expose
    private Long mThumbnailVideoSize;

    @SerializedName("thumbnail_type")
    @Expose
    private String mThumbnailVideoType;

    @SerializedName("thumbnail_md5")
    @Expose
    private String mThumbnailVideoMD5;

    /**
     * snippet must be non-null, since its getters are called without a check; the common fields
     * and file triples are set first, then the fields that only this constructor copies.
     */
    public APISnippetForUpload(APISnippet snippet, Long rawVideoSize, String rawVideoType, String rawVideoMD5, Long cookedVideoSize, String cookedVideoType, String cookedVideoMD5, Long thumbnailVideoSize, String thumbnailVideoType, String thumbnailVideoMD5) {
        setCommonParams(snippet, rawVideoSize, rawVideoType, rawVideoMD5, cookedVideoSize, cookedVideoType, cookedVideoMD5, thumbnailVideoSize, thumbnailVideoType, thumbnailVideoMD5);
        setSourceAssetIdentifier(snippet.getSourceAssetIdentifier());
        setSourceAssetType(snippet.getSourceAssetType());
        setSourceAssetSubtype(snippet.getSourceAssetSubtype());
        setSourceOrientation(snippet.getSourceOrientation());
        setStartTime(snippet.getStartTime());
        setDuration(snippet.getDuration());
        setLatLong(snippet.getLatLong());
        setCropMode(snippet.getCropMode());
        setTransformString(snippet.getTransformString());
        setCenterOffsetString(snippet.getCenterOffsetString());
    }

    /**
     * Shared by both constructors; copies ten snippet values and applies the all-or-nothing rule
     * to each file triple.
     */
    private void setCommonParams(APISnippet snippet, Long rawVideoSize, String rawVideoType, String rawVideoMD5, Long cookedVideoSize, String cookedVideoType, String cookedVideoMD5, Long thumbnailVideoSize, String thumbnailVideoType, String thumbnailVideoMD5) {
        setContentHash(snippet.getContentHash());
        setVideoId(snippet.getVideoId());
        setDateKey(snippet.getDate());
        setDateText(snippet.getDateText());
        setMediaCreatedAt(snippet.getMediaCreatedAt());
        setLocationName(snippet.getLocationText());
        setDiaryText(snippet.getDiaryText());
        setExposureAdjustment(snippet.getExposureAdjustment());
        setGamma(snippet.getGamma());
        setVolume(snippet.getVolume());

        // Example: type "video/mp4", size 2048L and a null MD5 fail this check, so all three
        // cooked fields stay null rather than being sent half-filled.
        if (cookedVideoType != null && cookedVideoSize != null && cookedVideoMD5 != null) {
            setCookedVideoType(cookedVideoType);
            setCookedVideoSize(cookedVideoSize);
            setCookedVideoMD5(cookedVideoMD5);
        }
        // The seven-argument constructor passes nulls here, so it always skips the raw triple.
        if (rawVideoType != null && rawVideoSize != null && rawVideoMD5 != null) {
            setRawVideoType(rawVideoType);
            setRawVideoSize(rawVideoSize);
            setRawVideoMD5(rawVideoMD5);
        }
        // The thumbnail triple follows the same rule, independently of the other two.
        if (thumbnailVideoType != null && thumbnailVideoSize != null && thumbnailVideoMD5 != null) {
            setThumbnailVideoType(thumbnailVideoType);
            setThumbnailVideoSize(thumbnailVideoSize);
            setThumbnailVideoMD5(thumbnailVideoMD5);
        }
    }

    public String getCenterOffsetString() {
        return mCenterOffsetString;
    }

    public String getContentHash() {
        return mContentHash;
    }

    public String getCookedVideoMD5() {
        return mCookedVideoMD5;
    }

    /**
     * Null whenever the cooked triple was incomplete at construction.
     */
    public Long getCookedVideoSize() {
        return mCookedVideoSize;
    }

    public String getCookedVideoType() {
        return mCookedVideoType;
    }

    /**
     * Returns the stored mode with no aspect-fit fallback.
     */
    public SnippetCropMode getCropMode() {
        return mCropMode;
    }

    public String getDateKey() {
        return mDateKey;
    }

    public String getDateText() {
        return mDateText;
    }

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

    public String getLatLong() {
        return mLatLong;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public Date getMediaCreatedAt() {
        return mMediaCreatedAt;
    }

    public String getRawVideoMD5() {
        return mRawVideoMD5;
    }

    /**
     * Always null after the seven-argument constructor unless set later.
     */
    public Long getRawVideoSize() {
        return mRawVideoSize;
    }

    public String getRawVideoType() {
        return mRawVideoType;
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

    public Double getStartTime() {
        return mStartTime;
    }

    public String getThumbnailVideoMD5() {
        return mThumbnailVideoMD5;
    }

    /**
     * Null whenever the thumbnail triple was incomplete.
     */
    public Long getThumbnailVideoSize() {
        return mThumbnailVideoSize;
    }

    public String getThumbnailVideoType() {
        return mThumbnailVideoType;
    }

    public String getTransformString() {
        return mTransformString;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public double getVolume() {
        return mVolume;
    }

    /**
     * The public setters write single fields directly and do not enforce the all-or-nothing rule
     * that setCommonParams applies to file triples.
     */
    public void setCenterOffsetString(String centerOffsetString) {
        this.mCenterOffsetString = centerOffsetString;
    }

    public void setContentHash(String contentHash) {
        this.mContentHash = contentHash;
    }

    public void setCookedVideoMD5(String cookedVideoMD5) {
        this.mCookedVideoMD5 = cookedVideoMD5;
    }

    public void setCookedVideoSize(Long cookedVideoSize) {
        this.mCookedVideoSize = cookedVideoSize;
    }

    public void setCookedVideoType(String cookedVideoType) {
        this.mCookedVideoType = cookedVideoType;
    }

    public void setCropMode(SnippetCropMode cropMode) {
        this.mCropMode = cropMode;
    }

    public void setDateKey(String dateKey) {
        this.mDateKey = dateKey;
    }

    public void setDateText(String dateText) {
        this.mDateText = dateText;
    }

    public void setDiaryText(String diaryText) {
        this.mDiaryText = diaryText;
    }

    public void setDuration(Double duration) {
        this.mDuration = duration;
    }

    public void setExposureAdjustment(double exposureAdjustment) {
        this.mExposureAdjustment = exposureAdjustment;
    }

    public void setGamma(double gamma) {
        this.mGamma = gamma;
    }

    public void setLatLong(String latLong) {
        this.mLatLong = latLong;
    }

    public void setLocationName(String locationName) {
        this.mLocationName = locationName;
    }

    public void setMediaCreatedAt(Date mediaCreatedAt) {
        this.mMediaCreatedAt = mediaCreatedAt;
    }

    public void setRawVideoMD5(String rawVideoMD5) {
        this.mRawVideoMD5 = rawVideoMD5;
    }

    public void setRawVideoSize(Long rawVideoSize) {
        this.mRawVideoSize = rawVideoSize;
    }

    public void setRawVideoType(String rawVideoType) {
        this.mRawVideoType = rawVideoType;
    }

    public void setSourceAssetIdentifier(String sourceAssetIdentifier) {
        this.mSourceAssetIdentifier = sourceAssetIdentifier;
    }

    public void setSourceAssetSubtype(AssetSubtype sourceAssetSubtype) {
        this.mSourceAssetSubtype = sourceAssetSubtype;
    }

    public void setSourceAssetType(AssetType sourceAssetType) {
        this.mSourceAssetType = sourceAssetType;
    }

    public void setSourceOrientation(Orientation sourceOrientation) {
        this.mSourceOrientation = sourceOrientation;
    }

    public void setStartTime(Double startTime) {
        this.mStartTime = startTime;
    }

    public void setThumbnailVideoMD5(String thumbnailVideoMD5) {
        this.mThumbnailVideoMD5 = thumbnailVideoMD5;
    }

    public void setThumbnailVideoSize(Long thumbnailVideoSize) {
        this.mThumbnailVideoSize = thumbnailVideoSize;
    }

    public void setThumbnailVideoType(String thumbnailVideoType) {
        this.mThumbnailVideoType = thumbnailVideoType;
    }

    public void setTransformString(String transformString) {
        this.mTransformString = transformString;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    public void setVolume(double volume) {
        this.mVolume = volume;
    }

    /**
     * Leaves the raw triple, source-asset fields, timing, coordinates, crop mode, transform and
     * center offset null; under Gson's default settings, null fields are omitted from the JSON.
     */
    public APISnippetForUpload(APISnippet snippet, Long cookedVideoSize, String cookedVideoType, String cookedVideoMD5, Long thumbnailVideoSize, String thumbnailVideoType, String thumbnailVideoMD5) {
        setCommonParams(snippet, null, null, null, cookedVideoSize, cookedVideoType, cookedVideoMD5, thumbnailVideoSize, thumbnailVideoType, thumbnailVideoMD5);
    }

}
