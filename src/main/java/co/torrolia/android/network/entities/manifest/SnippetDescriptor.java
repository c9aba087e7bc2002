/*
 * Describes one snippet in a backup manifest: its key, date key, content hash, video ID, three
 * byte sizes and a private flag, all bound by Gson to snake_case keys. A parsed APISnippet can be
 * attached through setContent. That field is transient, so it never appears in the JSON, but it
 * does take part in equals, hashCode and toString.
 */
package co.torrolia.android.network.entities.manifest;

import co.torrolia.android.network.entities.snippets.APISnippet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SnippetDescriptor {

    @SerializedName("key")
    @Expose
    private String mKey;

    @SerializedName("date")
    @Expose
    private String mDateKey;

    @SerializedName("content_hash")
    @Expose
    private String mContentHash;

    @SerializedName("video_id")
    @Expose
    private String mVideoId;

    @SerializedName("raw_video_size")
    @Expose
    private Long mRawVideoSize;

    @SerializedName("cooked_video_size")
    @Expose
    private Long mCookedVideoSize;

    @SerializedName("thumbnail_size")
    @Expose
    private Long mThumbnailSize;

    /**
     * Starts as false, so a descriptor parsed from JSON without "private" reports false. An
     * explicit JSON null or setPrivate(null) makes isPrivate return null.
     */
    @SerializedName("private")
    @Expose
    private Boolean mIsPrivate = false;

    /**
     * By default Gson skips transient fields on both read and write, so after parsing this stays
     * null until setContent is called.
     */
    private transient APISnippet content;

    public APISnippet getContent() {
        return content;
    }

    public String getContentHash() {
        return mContentHash;
    }

    public Long getCookedVideoSize() {
        return mCookedVideoSize;
    }

    public String getDateKey() {
        return mDateKey;
    }

    public String getKey() {
        return mKey;
    }

    public Long getRawVideoSize() {
        return mRawVideoSize;
    }

    public Long getThumbnailSize() {
        return mThumbnailSize;
    }

    public String getVideoId() {
        return mVideoId;
    }

    /**
     * Returns the boxed value; a caller that unboxes it fails when it is null.
     */
    public Boolean isPrivate() {
        return mIsPrivate;
    }

    public void setContent(APISnippet content) {
        this.content = content;
    }

    public void setContentHash(String contentHash) {
        mContentHash = contentHash;
    }

    public void setCookedVideoSize(Long cookedVideoSize) {
        mCookedVideoSize = cookedVideoSize;
    }

    public void setDateKey(String dateKey) {
        mDateKey = dateKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setPrivate(Boolean aPrivate) {
        mIsPrivate = aPrivate;
    }

    public void setRawVideoSize(Long rawVideoSize) {
        mRawVideoSize = rawVideoSize;
    }

    public void setThumbnailSize(Long thumbnailSize) {
        mThumbnailSize = thumbnailSize;
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    /**
     * Two descriptors that differ only in attached content are unequal, so a freshly parsed
     * descriptor does not equal one that has content set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SnippetDescriptor that = (SnippetDescriptor) o;
        return Objects.equals(mKey, that.mKey) &&
                Objects.equals(mDateKey, that.mDateKey) &&
                Objects.equals(mContentHash, that.mContentHash) &&
                Objects.equals(mVideoId, that.mVideoId) &&
                Objects.equals(mRawVideoSize, that.mRawVideoSize) &&
                Objects.equals(mCookedVideoSize, that.mCookedVideoSize) &&
                Objects.equals(mThumbnailSize, that.mThumbnailSize) &&
                Objects.equals(content, that.content) &&
                Objects.equals(mIsPrivate, that.mIsPrivate);
    }

    @Override
    public int hashCode() {
        // Leaves out mIsPrivate, which equals does compare. Equal descriptors still hash alike,
        // and descriptors that differ only in that flag share a hash.
        return Objects.hash(mKey, mDateKey, mContentHash, mVideoId, mRawVideoSize, mCookedVideoSize, mThumbnailSize, content);
    }

    @Override
    public String toString() {
        // Includes content through its own toString, so the length of the output depends on the
        // attached snippet.
        return "SnippetDescriptor{" +
                "mKey='" + mKey + '\'' +
                ", mDateKey='" + mDateKey + '\'' +
                ", mContentHash='" + mContentHash + '\'' +
                ", mVideoId='" + mVideoId + '\'' +
                ", mRawVideoSize=" + mRawVideoSize +
                ", mCookedVideoSize=" + mCookedVideoSize +
                ", mThumbnailSize=" + mThumbnailSize +
                ", content=" + content +
                ", isPrivate=" + mIsPrivate +
                '}';
    }
}
