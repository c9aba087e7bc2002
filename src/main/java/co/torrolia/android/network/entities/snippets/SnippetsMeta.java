/*
 * Holds the JSON "snippets" array as a list of strings; the field starts null and stays null when
 * the response lacks the key.
 */
package co.torrolia.android.network.entities.snippets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SnippetsMeta {

    @SerializedName("snippets")
    @Expose
    private List<String> mSnippets = null;

    public List<String> getSnippets() {
        return mSnippets;
    }

    public void setSnippets(List<String> snippets) {
        this.mSnippets = snippets;
    }

}
