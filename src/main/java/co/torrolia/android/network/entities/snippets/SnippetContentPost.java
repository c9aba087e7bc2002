/*
 * Request body that sends a list of snippet content hashes under the JSON key "content_hashes";
 * the list is stored as given.
 */
package co.torrolia.android.network.entities.snippets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SnippetContentPost {

    @SerializedName("content_hashes")
    @Expose
    private List<String> mContentHashes;

    public SnippetContentPost(List<String> contentHashes) {
        mContentHashes = contentHashes;
    }

}
