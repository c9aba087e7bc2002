/*
 * Summarises a chosen set of snippets: the list itself, its total duration and total size, and how
 * many snippets need cropping for portrait or for landscape output. Every setter only stores its
 * argument. Nothing recomputes the totals or counts from the list, so whoever sets the list must
 * also set matching values.
 */
package co.torrolia.android.entities.mashing;

import co.torrolia.android.entities.Snippet;

import java.io.Serializable;
import java.util.List;

public class SnippetListInfo implements Serializable {
    /**
     * Null until setSnippets is called. MashingState's event map reads this list's size for its
     * "Count" value.
     */
    private List<Snippet> mSnippets;
    private long mTotalDuration;
    private long mTotalSizeOfAllSnippets;
    /**
     * Both crop counts start at 0 and change only through their setters.
     */
    private int mCountOfSnippetsToCropForPortraitMash = 0;
    private int mCountOfSnippetsToCropForLandscapeMash = 0;

    public int getCountOfSnippetsToCropForLandscapeMash() {
        return mCountOfSnippetsToCropForLandscapeMash;
    }

    public int getCountOfSnippetsToCropForPortraitMash() {
        return mCountOfSnippetsToCropForPortraitMash;
    }

    public List<Snippet> getSnippets() {
        return mSnippets;
    }

    public long getTotalDuration() {
        return mTotalDuration;
    }

    public long getTotalSizeOfAllSnippets() {
        return mTotalSizeOfAllSnippets;
    }


    public void setCountOfSnippetsToCropForLandscapeMash(int countOfSnippetsToCropForLandscapeMash) {
        mCountOfSnippetsToCropForLandscapeMash = countOfSnippetsToCropForLandscapeMash;
    }

    public void setCountOfSnippetsToCropForPortraitMash(int countOfSnippetsToCropForPortraitMash) {
        mCountOfSnippetsToCropForPortraitMash = countOfSnippetsToCropForPortraitMash;
    }

    public void setSnippets(List<Snippet> snippets) {
        this.mSnippets = snippets;
    }

    public void setTotalDuration(long totalDuration) {
        this.mTotalDuration = totalDuration;
    }

    public void setTotalSizeOfAllSnippets(long totalSizeOfAllSnippets) {
        mTotalSizeOfAllSnippets = totalSizeOfAllSnippets;
    }
}
