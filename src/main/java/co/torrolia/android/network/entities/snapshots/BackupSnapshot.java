/*
 * Describes one backup snapshot from the server: schema version, project and snippet counts,
 * lifecycle status, timestamps, originating platform and device, two URLs and a media size. Gson
 * fills the fields from the snake_case keys in the annotations, and Serializable lets the object
 * travel through Java serialization, every field type being serializable. Status is read through
 * three predicates that each test one enum constant, and equals and hashCode rest on one shared
 * list of thirteen fields.
 */
package co.torrolia.android.network.entities.snapshots;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class BackupSnapshot implements Serializable{
    @Expose
    @SerializedName("schema_version") private String mSchemaVersion;
    @Expose
    @SerializedName("project_count") private Integer mProjectCount;
    @Expose
    @SerializedName("snippet_count") private Integer mSnippetCount;
    @Expose
    @SerializedName("contains_hdr_snippets") private boolean mContainsHdrSnippets;
    @Expose
    @SerializedName("id") private String mId;
    @Expose
    @SerializedName("status") private Status mStatus;
    @Expose
    @SerializedName("partial") private Boolean mIsPartial;
    @Expose
    @SerializedName("created_at") private Date mCreatedAt;
    @Expose
    @SerializedName("updated_at") private Date mUpdatedAt;
    @Expose
    @SerializedName("platform") private String mPlatform;
    @Expose
    @SerializedName("device_name") private String mDeviceName;
    @Expose
    @SerializedName("links_url") private String mLinksUrl;
    @Expose
    @SerializedName("finalize_url") private String mFinalizeUrl;
    @Expose
    @SerializedName("media_size") private Long mSize;

    public boolean containsHdrSnippets() {
        return mContainsHdrSnippets;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Exact class match keeps equals symmetric against subclasses.
        if (obj == null || BackupSnapshot.class != obj.getClass())
            return false;

        BackupSnapshot that = (BackupSnapshot) obj;

        // Objects.equals treats two nulls as equal and otherwise calls equals on the first value;
        // Date values match when they hold the same millisecond instant.
        return Objects.equals(mSchemaVersion, that.mSchemaVersion)
                && Objects.equals(mId, that.mId)
                && Objects.equals(mStatus, that.mStatus)
                && Objects.equals(mIsPartial, that.mIsPartial)
                && Objects.equals(mCreatedAt, that.mCreatedAt)
                && Objects.equals(mUpdatedAt, that.mUpdatedAt)
                && Objects.equals(mPlatform, that.mPlatform)
                && Objects.equals(mDeviceName, that.mDeviceName)
                && Objects.equals(mLinksUrl, that.mLinksUrl)
                && Objects.equals(mFinalizeUrl, that.mFinalizeUrl)
                && Objects.equals(mProjectCount, that.mProjectCount)
                && Objects.equals(mSnippetCount, that.mSnippetCount)
                && Objects.equals(mSize, that.mSize);
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getFinalizeUrl() {
        return mFinalizeUrl;
    }

    public String getId() {
        return mId;
    }

    public String getLinksUrl() {
        return mLinksUrl;
    }

    public Boolean getPartial() {
        return mIsPartial;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public Integer getProjectCount() {
        return mProjectCount;
    }

    public String getSchemaVersion() {
        return mSchemaVersion;
    }

    public Long getSize() {
        return mSize;
    }

    public Integer getSnippetCount() {
        return mSnippetCount;
    }

    public Status getStatus() {
        return mStatus;
    }

    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public int hashCode() {
        // Objects.hash folds these with a 31 multiplier in this order; keep this list matching the
        // fields compared in equals so that equal snapshots hash alike.
        return Objects.hash(mSchemaVersion,
                mId,
                mStatus,
                mIsPartial,
                mCreatedAt,
                mUpdatedAt,
                mPlatform,
                mDeviceName,
                mLinksUrl,
                mFinalizeUrl,
                mProjectCount,
                mSnippetCount,
                mSize);
    }

    /**
     * Each of the three predicates tests one constant by identity, so a null status makes all
     * three return false.
     */
    public boolean isCancelled() {
        return mStatus == Status.cancelled;
    }

    public boolean isFinalized() {
        return mStatus == Status.finalized;
    }

    public boolean isPending() {
        return mStatus == Status.pending;
    }

    public void setContainsHdrSnippets(boolean containsHdrSnippets) {
        mContainsHdrSnippets = containsHdrSnippets;
    }

    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setFinalizeUrl(String finalizeUrl) {
        mFinalizeUrl = finalizeUrl;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setLinksUrl(String linksUrl) {
        mLinksUrl = linksUrl;
    }

    public void setPartial(Boolean partial) {
        mIsPartial = partial;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setProjectCount(Integer projectCount) {
        mProjectCount = projectCount;
    }

    public void setSchemaVersion(String schemaVersion) {
        mSchemaVersion = schemaVersion;
    }

    public void setSize(Long size) {
        mSize = size;
    }

    public void setSnippetCount(Integer snippetCount) {
        mSnippetCount = snippetCount;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    public void setUpdatedAt(Date updatedAt) {
        mUpdatedAt = updatedAt;
    }

    /**
     * Package-private, so only code in this package can name these constants; each constant is
     * read from the identical lower-case JSON string.
     */
    enum Status {
        @SerializedName("pending")
        pending,
        @SerializedName("cancelled")
        cancelled,
        @SerializedName("finalized")
        finalized
    }
}
