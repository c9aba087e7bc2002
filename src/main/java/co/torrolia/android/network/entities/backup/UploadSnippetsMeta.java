/*
 * Meta block of the upload-snippets response, holding one SnippetUploadParams per snippet under
 * the JSON key requires_media; the list is null when the key is missing.
 */
package co.torrolia.android.network.entities.backup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadSnippetsMeta {

    @SerializedName("requires_media")
    @Expose
    private List<SnippetUploadParams> mSnippetUploadParams = null;

    public List<SnippetUploadParams> getSnippetUploadParams() {
        return mSnippetUploadParams;
    }

    public void setSnippetUploadParams(List<SnippetUploadParams> mSnippetUploadParams) {
        this.mSnippetUploadParams = mSnippetUploadParams;
    }
}
