/*
 * Holds a project's snippets as one ordered, mutable list and offers index-based and key-based
 * ways to read, add, reorder, replace and remove them. Every method works on the single
 * mSnippetDicts list, so a position from one call stays valid only until another call inserts,
 * removes or moves an entry. It reports itself as freestyle and not timeline, overriding the base
 * Project answers.
 */
package co.torrolia.android.entities;

import co.torrolia.android.entities.enums.ProjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FreestyleProject extends Project implements Serializable {

    /**
     * Live backing list: allSnippets hands it out directly and replaceSnippetDicts swaps in the
     * caller's own list, so changes made outside show up here.
     */
    List<Snippet> mSnippetDicts = new ArrayList<>();

    public FreestyleProject(Integer projectID, ProjectType projectType, String title, boolean automaticallyAddLocationToSnippets) {
        this(projectID, projectType, title, new Date(), new Date(), automaticallyAddLocationToSnippets);
    }

    public FreestyleProject(Integer projectID,
                            ProjectType projectType,
                            String title,
                            Date createdAt,
                            Date updatedAt,
                            boolean automaticallyAddLocationToSnippets) {
        super(projectID, projectType, title, createdAt, updatedAt, automaticallyAddLocationToSnippets);
    }

    public List<Snippet> allSnippets() {
        return mSnippetDicts;
    }

    public void appendSnippetDictionary(Snippet snippet) {
        mSnippetDicts.add(snippet);
    }

    public List<Snippet> copySnippetDicts() {
        return new ArrayList<>(mSnippetDicts);
    }

    /**
     * Calls remove(int), which drops the entry at that position instead of searching for an equal
     * object; an out-of-range index throws.
     */
    public void deleteSnippetAtIndex(int snippetIndex) {
        mSnippetDicts.remove(snippetIndex);
    }

    public Snippet firstSnippet() {
        if (mSnippetDicts.isEmpty()) {
            return null;
        }
        return mSnippetDicts.get(0);
    }

    public boolean hasSnippetWithKey(String snippetKey) {
        for (Snippet snippet : mSnippetDicts) {
            if (snippet.getKey().equals(snippetKey)) {
                return true;
            }
        }
        return false;
    }

    public int indexOfSnippet(Snippet snippet) {
        return mSnippetDicts.indexOf(snippet);
    }

    /**
     * Removes first and then inserts, so toIndex is read against the shortened list; for [A, B, C]
     * moving 0 to 2, removal leaves [B, C], 2 is not below size 2, and A is appended, giving [B,
     * C, A].
     */
    public void moveSnippetFromIndex(int fromIndex, int toIndex) {

        Snippet snippet = mSnippetDicts.get(fromIndex);

        mSnippetDicts.remove(fromIndex);

        if (toIndex < mSnippetDicts.size()) {
            mSnippetDicts.add(toIndex, snippet);
        } else {
            mSnippetDicts.add(snippet);
        }
    }

    public int numberOfSnippets() {
        return mSnippetDicts.size();
    }

    /**
     * Returns the replaced snippet when index lies inside the list, otherwise appends and returns
     * null, so null can also mean the list grew.
     */
    public Snippet replaceSnippetAtIndex(int index, Snippet snippet) {
        if(index < mSnippetDicts.size()) {
            return mSnippetDicts.set(index, snippet);
        } else {
            mSnippetDicts.add(snippet);
        }
        return null;
    }

    public void replaceSnippetDicts(List<Snippet> snippetDicts) {
        mSnippetDicts = snippetDicts;
    }

    public Snippet snippetDictionaryAtIndex(int snippetIndex) {
        if (snippetIndex < mSnippetDicts.size()) {
            return mSnippetDicts.get(snippetIndex);
        }
        return null;
    }

    public Snippet snippetDictionaryWithKey(String snippetKey) {
        for (Snippet snippet : mSnippetDicts) {
            if (snippet.getKey().equals(snippetKey)) {
                return snippet;
            }
        }
        return null;
    }

    public void updateSnippetAtIndex(int index, Snippet snippet) {
        mSnippetDicts.set(index, snippet);
    }

    @Override
    public boolean isFreestyle() {
        return true;
    }

    @Override
    public boolean isTimeline() {
        return false;
    }
}
