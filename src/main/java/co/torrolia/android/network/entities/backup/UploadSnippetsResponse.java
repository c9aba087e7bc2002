/*
 * Parsed upload-snippets response whose meta carries the upload targets for each snippet.
 */
package co.torrolia.android.network.entities.backup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadSnippetsResponse {

    @SerializedName("meta")
    @Expose
    private UploadSnippetsMeta mUploadSnippetsMeta;

    public UploadSnippetsMeta getUploadSnippetsMeta() {
        return mUploadSnippetsMeta;
    }

    public void setUploadSnippetsMeta(UploadSnippetsMeta meta) {
        this.mUploadSnippetsMeta = meta;
    }

    /**
     * Unwraps the meta and returns its upload-params list itself, throwing a RuntimeException when
     * the meta or the list is null; an empty list is returned as is.
     */
    public static List<SnippetUploadParams> from(UploadSnippetsResponse response) {
        UploadSnippetsMeta meta = response.getUploadSnippetsMeta();
        if (meta == null || meta.getSnippetUploadParams() == null) {
            throw new RuntimeException("Missing Snippet Upload Params");
        }
        List<SnippetUploadParams> uploadParams = meta.getSnippetUploadParams();
        return uploadParams;
    }

}
