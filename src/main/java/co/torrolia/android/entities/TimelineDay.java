/*
 * Holds one day of a project's timeline: a date key, an ordered list of snippets, a favorite
 * chosen by snippet key, a journal prompt and entry, and a mood. The favorite is stored as a key
 * and found again by scanning the list, so lookups return null once no snippet carries that key.
 * insertSnippet and setSnippets always clone the snippets they are given, addSnippet clones when
 * asked, and clone copies every snippet, so a copied day can be edited without touching the
 * original. removeSnippet and toggleFavoriteSnippet keep the favorite key in step with changes to
 * the list.
 */
package co.torrolia.android.entities;

import android.text.TextUtils;

import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.entities.enums.Mood;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class TimelineDay implements Serializable, Cloneable {
    private static final String TAG = TimelineDay.class.getName();

    private Integer mProjectID;
    private String mDateKey;
    private List<Snippet> mSnippets = new ArrayList<>();
    private String mFavoriteSnippetKey;
    private String mJournalPrompt;
    private String mJournalEntry;
    private Mood mMood;

    /**
     * Set only by setFavoriteSnippet and copied by clone. getFavoriteSnippet and posterSnippet
     * look up the key in the list instead, and equals and hashCode leave this field out.
     */
    private Snippet mFavoriteSnippet;

    public TimelineDay() {
    }

    public TimelineDay(Integer projectID, String dateKey) {
        mProjectID = projectID;
        mDateKey = dateKey;
    }

    /**
     * With copy false the caller's own instance goes into the list, so later changes to that
     * instance show up in this day.
     */
    public void addSnippet(Snippet snippet, boolean copy) {
        final Snippet snippetToAdd = copy ? snippet.clone() : snippet;
        mSnippets.add(snippetToAdd);
    }

    /**
     * Compares every field except mFavoriteSnippet; snippet lists match only with equal elements
     * in the same order, and hashCode uses the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TimelineDay.class != o.getClass()) return false;

        TimelineDay that = (TimelineDay) o;

        if (mProjectID != null ? !mProjectID.equals(that.mProjectID) : that.mProjectID != null) return false;
        if (mDateKey != null ? !mDateKey.equals(that.mDateKey) : that.mDateKey != null) return false;
        if (mSnippets != null ? !mSnippets.equals(that.mSnippets) : that.mSnippets != null) return false;
        if (mFavoriteSnippetKey != null ? !mFavoriteSnippetKey.equals(that.mFavoriteSnippetKey) : that.mFavoriteSnippetKey != null)
            return false;
        if (mJournalPrompt != null ? !mJournalPrompt.equals(that.mJournalPrompt) : that.mJournalPrompt != null)
            return false;
        if (mJournalEntry != null ? !mJournalEntry.equals(that.mJournalEntry) : that.mJournalEntry != null)
            return false;
        //noinspection RedundantIfStatement
        if (mMood != that.mMood) return false;

        return true;
    }


    /**
     * Scans the list comparing keys and returns the first matching position, or null when no key
     * is set or no snippet has it.
     */
    public Integer favoriteSnippetIndex() {
        if (mFavoriteSnippetKey == null) {
            return null;
        }

        for (int i = 0; i < mSnippets.size(); i++) {
            Snippet snippet = mSnippets.get(i);

            if (snippet.getKey().equals(mFavoriteSnippetKey)) {
                return i;
            }
        }
        return null;
    }

    public DateTime getDate() {
        // Parsed from the date key on every call, so it reflects any change made through
        // setDateKey.
        return TimeFormats.parseDate(mDateKey);
    }

    public String getDateKey() {
        return mDateKey;
    }

    public Snippet getFavoriteSnippet() {
        if (mFavoriteSnippetKey == null) {
            return null;
        }

        for (Snippet snippet : mSnippets) {
            if (snippet.getKey().equals(mFavoriteSnippetKey)) {
                return snippet;
            }
        }
        return null;
    }

    public String getFavoriteSnippetKey() {
        return mFavoriteSnippetKey;
    }

    public String getJournalEntry() {
        return mJournalEntry;
    }

    public String getJournalPrompt() {
        return mJournalPrompt;
    }

    public Mood getMood() {
        return mMood;
    }

    public Integer getProjectID() {
        return mProjectID;
    }

    /**
     * Returns the live list, so changes made through it change this day.
     */
    public List<Snippet> getSnippets() {
        return mSnippets;
    }

    public boolean hasJournal() {
        // TextUtils.isEmpty treats null and the empty string alike, so either one means there is
        // no journal.
        return !TextUtils.isEmpty(mJournalEntry);
    }

    public boolean hasSnippet(String key) {
        for (Snippet snippet : mSnippets) {
            if (snippet.getKey().equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = mProjectID != null ? mProjectID.hashCode() : 0;
        result = 31 * result + (mDateKey != null ? mDateKey.hashCode() : 0);
        result = 31 * result + (mSnippets != null ? mSnippets.hashCode() : 0);
        result = 31 * result + (mFavoriteSnippetKey != null ? mFavoriteSnippetKey.hashCode() : 0);
        result = 31 * result + (mJournalPrompt != null ? mJournalPrompt.hashCode() : 0);
        result = 31 * result + (mJournalEntry != null ? mJournalEntry.hashCode() : 0);
        result = 31 * result + (mMood != null ? mMood.hashCode() : 0);
        return result;
    }

    public void insertSnippet(Snippet snippet, int position) {
        mSnippets.add(position, snippet.clone());
    }

    public boolean isEmpty() {
        // A day counts as empty only with no snippets, no journal text and no mood; the prompt and
        // the favorite key are ignored.
        return mSnippets.isEmpty() && TextUtils.isEmpty(mJournalEntry) && mMood == null;
    }

    public boolean isToday() {
        // Formats the current date with TimeFormats and compares it with the stored key as
        // strings, so mDateKey must be set and written in the same format.
        DateTime today = new DateTime();

        String todayKey = TimeFormats.formatIsoDate(today);

        return mDateKey.equals(todayKey);
    }

    /**
     * Falls back to the first snippet when no favorite is found, and returns null for a day with
     * no snippets.
     */
    public Snippet posterSnippet() {
        final Snippet favoriteSnippet = getFavoriteSnippet();
        if (favoriteSnippet != null) {
            return favoriteSnippet;
        }

        if (!mSnippets.isEmpty()) {
            return mSnippets.get(0);
        }

        return null;
    }

    public Snippet removeSnippet(int index, boolean setFavoriteIfRemovingPoster) {
        Snippet removedSnippet = mSnippets.remove(index);

        // equals is called on the removed snippet's key, so a null favorite key never matches.
        if (removedSnippet.getKey().equals(mFavoriteSnippetKey)) {
            // Example: with snippets A, B, C and favorite A, removing index 0 with the flag set
            // makes B the favorite. With the flag clear the key still names A, which no longer
            // matches any snippet, so posterSnippet falls back to B.
            if (index == 0) {
                // Removed the favorite snippet at the first position
                if (setFavoriteIfRemovingPoster) {
                    if (!mSnippets.isEmpty()) {
                        Snippet nextHappiestSnippet = mSnippets.get(0);
                        mFavoriteSnippetKey = nextHappiestSnippet.getKey();
                    } else {
                        mFavoriteSnippetKey = null;
                    }
                }
            } else {
                // A favorite removed from any later position is cleared rather than replaced.
                mFavoriteSnippetKey = null;
            }
        }
        return removedSnippet;
    }

    public void removeSnippet(Snippet snippet, boolean setFavoriteIfRemovingPoster) {
        // The snippet is found through Snippet.equals; one that is not in the list leaves the day
        // unchanged.
        int index = mSnippets.indexOf(snippet);
        if (index == -1) {
            String.format("Cannot find snippet %s in day %s", snippet, this);
            return;
        }
        removeSnippet(index, setFavoriteIfRemovingPoster);
    }

    public TimelineDay removingSnippets() {
        // Works on a clone so this day keeps its snippets; the result keeps the date, project,
        // journal and mood.
        TimelineDay result = clone();

        result.mFavoriteSnippetKey = null;
        result.mSnippets = new ArrayList<>();

        return result;
    }

    public void setDateKey(String dateKey) {
        mDateKey = dateKey;
    }

    public void setFavoriteSnippet(Snippet snippet) {
        mFavoriteSnippet = snippet;
        mFavoriteSnippetKey = snippet.getKey();
    }

    public void setFavoriteSnippetKey(String snippetKey) {
        mFavoriteSnippetKey = snippetKey;
    }

    public void setJournalEntry(String journalEntry) {
        mJournalEntry = journalEntry;
    }

    public void setJournalPrompt(String journalPrompt) {
        mJournalPrompt = journalPrompt;
    }

    public void setMood(Mood mood) {
        mMood = mood;
    }

    public void setProjectID(Integer projectID) {
        mProjectID = projectID;
    }

    public void setSnippets(List<Snippet> snippets) {
        // Appends clones to the snippets already held rather than replacing them.
        for (Snippet snippet : snippets) {
            mSnippets.add(snippet.clone());
        }
    }

    @Override
    public String toString() {
        return "TimelineDay{" +
                "mProjectID=" + mProjectID +
                ", mDateKey='" + mDateKey + '\'' +
                ", mSnippets=" + mSnippets +
                ", mFavoriteSnippetKey='" + mFavoriteSnippetKey + '\'' +
                ", mJournalPrompt='" + mJournalPrompt + '\'' +
                ", mJournalEntry='" + mJournalEntry + '\'' +
                ", mMood=" + mMood +
                ", mFavoriteSnippet=" + mFavoriteSnippet +
                '}';
    }

    public void toggleFavoriteSnippet(int index) {
        // An index past the end does nothing.
        if (index >= mSnippets.size()) {
            return;
        }

        Snippet snippet = mSnippets.get(index);

        // Toggling the current favorite clears it; toggling any other snippet makes it the
        // favorite.
        if (snippet.getKey().equals(mFavoriteSnippetKey)) {
            // Toggle snippet off
            mFavoriteSnippetKey = null;
        } else {
            // Toggle snippet to favorite
            mFavoriteSnippetKey = snippet.getKey();
        }
    }

    @Override
    public TimelineDay clone() {
        try {
            // super.clone copies fields shallowly, so the snippet list and the favorite snippet
            // are then replaced by clones and the two days share no Snippet objects.
            final TimelineDay timelineDay = (TimelineDay) super.clone();

            if (mFavoriteSnippet != null) {
                timelineDay.mFavoriteSnippet = mFavoriteSnippet.clone();
            }

            final List<Snippet> snippets = new ArrayList<>();
            for (Snippet snippet : mSnippets) {
                snippets.add(snippet.clone());
            }
            timelineDay.mSnippets = snippets;

            return timelineDay;
        } catch (CloneNotSupportedException e) {
            // TimelineDay implements Cloneable, so Object.clone does not throw here; the checked
            // exception is wrapped only to satisfy its signature.
            throw new RuntimeException(e);
        }
    }
}
