/*
 * Gson target for a snippets reply: the JSON keys entities, meta and links fill the three fields,
 * and the getters and setters only read and replace them. Fields are marked with @Expose, so they
 * are mapped only when Gson is configured to honour that annotation.
 */
package co.torrolia.android.network.entities.snippets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SnippetsResponse {

	@Expose
	@SerializedName("entities")
	private SnippetsEntities mSnippetsEntities;
	@Expose
	@SerializedName("meta")
	private SnippetsMeta mSnippetsMeta;
	/**
	 * Each key of the JSON links object maps to one string value.
	 */
	@Expose
	@SerializedName("links")
	private Map<String, String> mLinks;

	public Map<String, String> getLinks() {
		return mLinks;
	}

	public SnippetsEntities getSnippetsEntities() {
		return mSnippetsEntities;
	}

	public SnippetsMeta getSnippetsMeta() {
		return mSnippetsMeta;
	}

	public void setLinks(Map<String, String> links) {
		mLinks = links;
	}

	public void setSnippetsEntities(SnippetsEntities snippetsEntities) {
		mSnippetsEntities = snippetsEntities;
	}

	public void setSnippetsMeta(SnippetsMeta snippetsMeta) {
		mSnippetsMeta = snippetsMeta;
	}

}
