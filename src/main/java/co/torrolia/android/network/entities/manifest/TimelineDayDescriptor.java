/*
 * Holds one timeline day in the JSON shape of a project manifest, with Gson mapping each field to
 * the snake_case key in its annotation. The only constructor flattens a TimelineDay together with
 * a project id, the day's content keys and a hero clip id supplied by the caller, so every
 * descriptor starts from an existing day and setters may change it afterwards. equals and hashCode
 * cover all seven fields, so descriptors compare by value and can sit in hash-based collections.
 */
package co.torrolia.android.network.entities.manifest;

import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.entities.enums.Mood;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimelineDayDescriptor {
    @Expose
    @SerializedName("project_id") private String mProjectId;
    @Expose
    @SerializedName("date_key") private String mDateKey;
    @Expose
    @SerializedName("snippet_keys") private List<String> mSnippetKeys;
    @Expose
    @SerializedName("favorite_snippet_key") private String mFavoriteSnippetKey;
    @Expose
    @SerializedName("journal_prompt") private String mJournalPrompt;
    @Expose
    @SerializedName("journal_entry") private String mJournalEntry;
    @Expose
    @SerializedName("mood") private Mood mMood;



    /**
     * String.valueOf turns 42 into "42", but a null Integer becomes the four-letter string "null"
     * rather than a null field; timelineDay must not be null because its getters are called
     * directly.
     */
    public TimelineDayDescriptor(Integer projectId, TimelineDay timelineDay, List<String> dayContentKeys, String timelineDayHeroClipId) {
        setProjectId(String.valueOf(projectId));
        setDateKey(timelineDay.getDateKey());
        setSnippetKeys(dayContentKeys);
        setFavoriteSnippetKey(timelineDayHeroClipId);
        setJournalPrompt(timelineDay.getJournalPrompt());
        setJournalEntry(timelineDay.getJournalEntry());
        setMood(timelineDay.getMood());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Exact class match rather than instanceof, so a subclass instance never equals a plain
        // descriptor and equals stays symmetric.
        if (obj == null || TimelineDayDescriptor.class != obj.getClass())
            return false;

        TimelineDayDescriptor dayDescriptor = (TimelineDayDescriptor) obj;

        // Each reference field is compared null-safely: two nulls match, while one null against a
        // value does not.
        if (mProjectId != null ? !mProjectId.equals(dayDescriptor.mProjectId) : dayDescriptor.mProjectId != null)
            return false;
        if (mDateKey != null ? !mDateKey.equals(dayDescriptor.mDateKey) : dayDescriptor.mDateKey != null)
            return false;
        // List equality goes element by element in order, so the same keys in another order make
        // two descriptors differ.
        if (mSnippetKeys != null ? !mSnippetKeys.equals(dayDescriptor.mSnippetKeys) : dayDescriptor.mSnippetKeys != null)
            return false;
        if (mFavoriteSnippetKey != null ? !mFavoriteSnippetKey.equals(dayDescriptor.mFavoriteSnippetKey) : dayDescriptor.mFavoriteSnippetKey != null)
            return false;
        if (mJournalPrompt != null ? !mJournalPrompt.equals(dayDescriptor.mJournalPrompt) : dayDescriptor.mJournalPrompt != null)
            return false;
        if (mJournalEntry != null ? !mJournalEntry.equals(dayDescriptor.mJournalEntry) : dayDescriptor.mJournalEntry != null)
            return false;
        // Mood is an enum, so identity comparison is enough and also treats two nulls as equal.
        return mMood == dayDescriptor.mMood;
    }

    public String getDateKey() {
        return mDateKey;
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

    public String getProjectId() {
        return mProjectId;
    }

    public List<String> getSnippetKeys() {
        return mSnippetKeys;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over the same seven fields equals compares, with null counting as
        // 0; adding a field to one method but not the other breaks hash-based lookups.
        int result = mProjectId != null ? mProjectId.hashCode() : 0;
        result = 31 * result + (mDateKey != null ? mDateKey.hashCode() : 0);
        result = 31 * result + (mSnippetKeys != null ? mSnippetKeys.hashCode() : 0);
        result = 31 * result + (mFavoriteSnippetKey != null ? mFavoriteSnippetKey.hashCode() : 0);
        result = 31 * result + (mJournalPrompt != null ? mJournalPrompt.hashCode() : 0);
        result = 31 * result + (mJournalEntry != null ? mJournalEntry.hashCode() : 0);
        result = 31 * result + (mMood != null ? mMood.hashCode() : 0);
        return result;
    }

    public void setDateKey(String dateKey) {
        mDateKey = dateKey;
    }

    public void setFavoriteSnippetKey(String favoriteSnippetKey) {
        mFavoriteSnippetKey = favoriteSnippetKey;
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

    public void setProjectId(String projectId) {
        mProjectId = projectId;
    }

    public void setSnippetKeys(List<String> snippetKeys) {
        mSnippetKeys = snippetKeys;
    }
}
