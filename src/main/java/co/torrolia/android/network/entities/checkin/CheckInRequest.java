/*
 * Holds the values the client reports in a check-in call. Gson binds each field to the snake_case
 * key named in its @SerializedName. Callers fill it through the setters, and serialization reads
 * the fields back; nothing is computed here.
 */
package co.torrolia.android.network.entities.checkin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckInRequest {

    /**
     * The counts and the timezone offset are boxed Integer, so a value that is never set stays
     * null. With Gson's default settings a null field is left out of the JSON rather than written
     * as null.
     */
    @SerializedName("active_journal_projects")
    @Expose
    private Integer mActiveJournalProjects;

    @SerializedName("active_freestyle_projects")
    @Expose
    private Integer mActiveFreestyleProjects;

    @SerializedName("country")
    @Expose
    private String mCountry;

    @SerializedName("language")
    @Expose
    private String mLanguage;

    /**
     * Stored as the caller gives it; no unit or range is enforced here.
     */
    @SerializedName("timezone_offset")
    @Expose
    private Integer mTimezoneOffset;

    @SerializedName("timezone_name")
    @Expose
    private String mTimezoneName;

    /**
     * Follows the same null rule: if it is never set, the key is absent from the body under
     * default Gson settings.
     */
    @SerializedName("total_snippets_on_device")
    @Expose
    private Integer mTotalSnippetsOnDevice;

    public Integer getActiveFreestyleProjects() {
        return mActiveFreestyleProjects;
    }

    public Integer getActiveJournalProjects() {
        return mActiveJournalProjects;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getTimezoneName() {
        return mTimezoneName;
    }

    public Integer getTimezoneOffset() {
        return mTimezoneOffset;
    }

    public Integer getTotalSnippetsOnDevice() {
        return mTotalSnippetsOnDevice;
    }

    public void setActiveFreestyleProjects(Integer activeFreestyleProjects) {
        mActiveFreestyleProjects = activeFreestyleProjects;
    }

    public void setActiveJournalProjects(Integer activeJournalProjects) {
        mActiveJournalProjects = activeJournalProjects;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setTimezoneName(String timezoneName) {
        mTimezoneName = timezoneName;
    }

    public void setTimezoneOffset(Integer timezoneOffset) {
        mTimezoneOffset = timezoneOffset;
    }

    public void setTotalSnippetsOnDevice(Integer totalSnippetsOnDevice) {
        mTotalSnippetsOnDevice = totalSnippetsOnDevice;
    }
}
