/*
 * Upload targets for one snippet, identified by its content hash, with a separate URL and header
 * map for the raw video, the cooked video and the thumbnail, all parsed by Gson from the server
 * response. headers(url) lets an uploader that only knows the destination URL find the headers to
 * send with that request.
 */
package co.torrolia.android.network.entities.backup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class SnippetUploadParams {

    @SerializedName("content_hash")
    @Expose
    private String mContentHash;

    @SerializedName("raw_video_upload_url")
    @Expose
    private String mRawVideoUrl;

    @SerializedName("raw_video_upload_headers")
    @Expose
    private Map<String, String> mRawVideoHeaders;

    @SerializedName("cooked_video_upload_url")
    @Expose
    private String mCookedVideoUrl;

    @SerializedName("cooked_video_upload_headers")
    @Expose
    private Map<String, String> mCookedVideoHeaders;

    @SerializedName("thumbnail_upload_url")
    @Expose
    private String mThumbnailVideoUrl;

    @SerializedName("thumbnail_upload_headers")
    @Expose
    private Map<String, String> mThumbnailVideoHeaders;

    public String getContentHash() {
        return mContentHash;
    }

    public Map<String, String> getCookedVideoHeaders() {
        return mCookedVideoHeaders;
    }

    public String getCookedVideoUrl() {
        return mCookedVideoUrl;
    }

    public Map<String, String> getRawVideoHeaders() {
        return mRawVideoHeaders;
    }

    public String getRawVideoUrl() {
        return mRawVideoUrl;
    }

    public Map<String, String> getThumbnailVideoHeaders() {
        return mThumbnailVideoHeaders;
    }

    public String getThumbnailVideoUrl() {
        return mThumbnailVideoUrl;
    }

    /**
     * Compares by string equality against the raw, then cooked, then thumbnail URL, so if two URLs
     * are equal the earlier one's headers win. A URL matching none gets a fresh empty HashMap. A
     * match can still return null when that headers key was absent, and a null url throws a
     * NullPointerException.
     */
    public Map<String, String> headers(String url) {
        if (url.equals(mRawVideoUrl)) return mRawVideoHeaders;
        else if (url.equals(mCookedVideoUrl)) return mCookedVideoHeaders;
        else if (url.equals(mThumbnailVideoUrl)) return mThumbnailVideoHeaders;
        else return new HashMap<>();
    }

    /**
     * Includes the content hash, every URL and every header map.
     */
    @Override
    public String toString() {
        return "SnippetUploadParams{" +
                "mContentHash='" + mContentHash + '\'' +
                ", mRawVideoUrl='" + mRawVideoUrl + '\'' +
                ", mRawVideoHeaders=" + mRawVideoHeaders +
                ", mCookedVideoUrl='" + mCookedVideoUrl + '\'' +
                ", mCookedVideoHeaders=" + mCookedVideoHeaders +
                ", mThumbnailVideoUrl='" + mThumbnailVideoUrl + '\'' +
                ", mThumbnailVideoHeaders=" + mThumbnailVideoHeaders +
                '}';
    }
}
