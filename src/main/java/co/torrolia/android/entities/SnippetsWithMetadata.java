/*
 * Pairs each snippet with the metadata entry at the same position in a second list, so both lists
 * are read, replaced and removed through one shared index. The snippet list decides the count. The
 * metadata list may be shorter, so each method checks the size of the list it touches before using
 * the index.
 */
package co.torrolia.android.entities;

import android.util.Pair;

import java.io.Serializable;
import java.util.List;

public class SnippetsWithMetadata implements Serializable {
    private static final String TAG = SnippetsWithMetadata.class.getName();

    private List<Snippet> mSnippets;
    private List<MetadataObject> mMetadata;

    public SnippetsWithMetadata(List<Snippet> snippets, List<MetadataObject> metadata) {
        mSnippets = snippets;
        mMetadata = metadata;
    }

    /**
     * Returns null when either list has no entry at the index, for example index 2 when there are
     * three snippets but only two metadata entries.
     */
    public Pair<Snippet, MetadataObject> at(int index) {
        if (index >= count()) {
            return null;
        }

        if (index >= mMetadata.size()) {
            return null;
        }

        return Pair.create(mSnippets.get(index), mMetadata.get(index));
    }

    public int count() {
        return mSnippets.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SnippetsWithMetadata.class != o.getClass()) return false;

        SnippetsWithMetadata that = (SnippetsWithMetadata) o;

        if (mSnippets != null ? !mSnippets.equals(that.mSnippets) : that.mSnippets != null) return false;
        //noinspection RedundantIfStatement
        if (mMetadata != null ? !mMetadata.equals(that.mMetadata) : that.mMetadata != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = mSnippets != null ? mSnippets.hashCode() : 0;
        result = 31 * result + (mMetadata != null ? mMetadata.hashCode() : 0);
        return result;
    }

    public boolean isEmpty() {
        return mSnippets.isEmpty();
    }

    /**
     * Removing shifts later entries down in both lists together, which keeps the pairs aligned;
     * the metadata step is skipped only when that list has no entry at the index.
     */
    public void remove(int index) {
        if (index >= count()) {
            return;
        }

        mSnippets.remove(index);
        if (index < mMetadata.size()) {
            mMetadata.remove(index);
        }
    }

    /**
     * Only the metadata list's length bounds this index, so it works even where the snippet list
     * is longer.
     */
    public void updateMetadata(MetadataObject metadata, int index) {
        if (index >= mMetadata.size()) {
            return;
        }
        mMetadata.set(index, metadata);
    }

    public void updateSnippet(Snippet snippet, int index) {
        if (index >= count()) {
            return;
        }

        mSnippets.set(index, snippet);
    }
}
