/*
 * Snippet the server reports as needing backup, given by its content hash and whether its raw
 * video must also be uploaded.
 */
package co.torrolia.android.network.entities.backup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BackupPendingSnippet {

    @SerializedName("content_hash")
    @Expose
    private String mContentHash;

    /**
     * Primitive boolean, so a response without this key reads as false rather than null.
     */
    @SerializedName("requires_raw_video")
    @Expose
    private boolean mRequiresRawVideo;

    public String getContentHash() {
        return mContentHash;
    }

    public boolean requiresRawVideo() {
        return mRequiresRawVideo;
    }

    public void setContentHash(String mContentHash) {
        this.mContentHash = mContentHash;
    }

    public void setRequiresRawVideo(boolean mRequiresRawVideo) {
        this.mRequiresRawVideo = mRequiresRawVideo;
    }
}
