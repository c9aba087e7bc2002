/*
 * Response wrapper that maps the JSON "snippets" object to APISnippet values keyed by string; Gson
 * fills the map, and it stays null when the key is absent.
 */
package co.torrolia.android.network.entities.snippets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SnippetsEntities {

    @SerializedName("snippets")
    @Expose
    private Map<String, APISnippet> mSnippets;

    public Map<String, APISnippet> getSnippets() {
        return mSnippets;
    }

    public void setSnippets(Map<String, APISnippet> snippets) {
        this.mSnippets = snippets;
    }

}
