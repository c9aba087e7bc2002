/*
 * Serializable, cloneable record of a snippet's key and the names of its raw, cooked and thumbnail
 * files. Equality and hashing use all four strings, so two snippets with the same key but a
 * different filename are unequal. FreestyleProject's key lookups compare keys only, while its
 * indexOfSnippet relies on this full equality.
 */
package co.torrolia.android.entities;

import java.io.Serializable;

public class Snippet implements Serializable, Cloneable {

    private String mKey;
    private String mRawFilename;
    private String mCookedFilename;
    private String mThumbnailFilename;

    public Snippet(String key,
                   String rawFilename,
                   String cookedFilename,
                   String thumbnailFilename) {
        mKey = key;
        mRawFilename = rawFilename;
        mCookedFilename = cookedFilename;
        mThumbnailFilename = thumbnailFilename;
    }

    /**
     * Builds a new array on each call, ordered thumbnail, raw, cooked; entries are null wherever
     * null was passed in or set.
     */
    public String[] allFilenames() {
        return new String[] { mThumbnailFilename, mRawFilename, mCookedFilename };
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Needs an exact class match, so a subclass instance never equals a plain Snippet.
        if (o == null || Snippet.class != o.getClass()) {
            return false;
        }
        Snippet snippet = (Snippet) o;
        if (mKey != null ? !mKey.equals(snippet.mKey) : snippet.mKey != null) {
            return false;
        }
        if (mRawFilename != null ? !mRawFilename.equals(snippet.mRawFilename) : snippet.mRawFilename != null) {
            return false;
        }
        if (mCookedFilename != null ? !mCookedFilename.equals(snippet.mCookedFilename) :
            snippet.mCookedFilename != null) {
            return false;
        }
        return mThumbnailFilename != null ? mThumbnailFilename.equals(snippet.mThumbnailFilename) :
               snippet.mThumbnailFilename == null;
    }

    public String getCookedFilename() {
        return mCookedFilename;
    }

    public String getKey() {
        return mKey;
    }

    public String getRawFilename() {
        return mRawFilename;
    }

    public String getThumbnailFilename() {
        return mThumbnailFilename;
    }

    /**
     * Uses the standard 31-multiplier hash over the same four fields that equals compares, with 0
     * for a null field, so equal snippets get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = mKey != null ? mKey.hashCode() : 0;
        result = 31 * result + (mRawFilename != null ? mRawFilename.hashCode() : 0);
        result = 31 * result + (mCookedFilename != null ? mCookedFilename.hashCode() : 0);
        result = 31 * result + (mThumbnailFilename != null ? mThumbnailFilename.hashCode() : 0);
        return result;
    }

    public void setCookedFilename(String cookedFilename) {
        mCookedFilename = cookedFilename;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setRawFilename(String rawFilename) {
        mRawFilename = rawFilename;
    }

    public void setThumbnailFilename(String thumbnailFilename) {
        mThumbnailFilename = thumbnailFilename;
    }

    @Override
    public String toString() {
        return "Snippet{" +
               "mKey='" + mKey + '\'' +
               ", mRawFilename='" + mRawFilename + '\'' +
               ", mCookedFilename='" + mCookedFilename + '\'' +
               ", mThumbnailFilename='" + mThumbnailFilename + '\'' +
               '}';
    }

    /**
     * Makes a shallow field copy through Object.clone; all fields are immutable strings, so
     * setters on the copy never affect the original. The catch does not normally run because the
     * class implements Cloneable, and it rethrows as unchecked if it does.
     */
    @Override
    public Snippet clone() {
        try {
            return (Snippet) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
