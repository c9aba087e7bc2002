/*
 * Request body for uploading snippets, which Gson serializes as a list under the JSON key
 * snippets. The constructor keeps a reference to the given list, so later changes to that list
 * show in the body.
 */
package co.torrolia.android.network.entities.backup;

import co.torrolia.android.network.entities.snippets.APISnippetForUpload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadSnippetsPost {

    @SerializedName("snippets")
    @Expose
    private List<APISnippetForUpload> mAPISnippetForUploads;

    public UploadSnippetsPost(List<APISnippetForUpload> snippetForUploads) {
        mAPISnippetForUploads = snippetForUploads;
    }

    public List<APISnippetForUpload> getAPISnippetForUploads() {
        return mAPISnippetForUploads;
    }

    public void setAPISnippetForUploads(List<APISnippetForUpload> APISnippetForUploads) {
        this.mAPISnippetForUploads = APISnippetForUploads;
    }
}
