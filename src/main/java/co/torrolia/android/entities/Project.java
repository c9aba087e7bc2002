/*
 * Serializable base project record holding identity, type, title, timestamps, a location flag and
 * two optional filename prefixes. Identity is the project ID alone: equals and hashCode ignore
 * every other field. The two filename methods join a prefix with the ID and return null while the
 * prefix is unset. By default it reports itself as a timeline project, and FreestyleProject
 * overrides both type checks.
 */
package co.torrolia.android.entities;

import co.torrolia.android.entities.enums.ProjectType;

import java.io.Serializable;
import java.util.Date;

public class Project implements Serializable {

    protected Integer mProjectID;
    protected ProjectType mType;
    protected String mTitle;
    /**
     * Both prefixes stay null until a setter provides them; no constructor assigns them.
     */
    protected String mTimelineDaysFilenamePrefix;
    protected String mCookedVideosIndexFilenamePrefix;
    protected Date mCreatedAt;
    protected Date mUpdatedAt;
    protected boolean mAutomaticallyAddLocationToSnippets;

    public Project(Integer projectID,
                   ProjectType projectType,
                   String title,
                   Date createdAt,
                   Date updatedAt,
                   boolean automaticallyAddLocationToSnippets) {
        mProjectID = projectID;
        mType = projectType;
        mTitle = title;
        mCreatedAt = createdAt;
        mUpdatedAt = updatedAt;
        mAutomaticallyAddLocationToSnippets = automaticallyAddLocationToSnippets;
    }

    /**
     * Stamps creation and update times with the current moment, using two separately constructed
     * Date objects that may differ slightly.
     */
    public Project(Integer projectID, ProjectType projectType, String title, boolean automaticallyAddLocationToSnippets) {
        this(projectID, projectType, title, new Date(), new Date(), automaticallyAddLocationToSnippets);
    }

    /**
     * Joins prefix and ID with an underscore and no extension: prefix "cooked" and ID 7 give
     * "cooked_7", and a null ID is formatted as the text "null".
     */
    public String cookedVideosIndexFilename() {
        if (mCookedVideosIndexFilenamePrefix != null) {
            return String.format("%s_%s", mCookedVideosIndexFilenamePrefix, mProjectID);
        }
        return null;
    }

    /**
     * Requires the same runtime class, so a FreestyleProject and a plain Project with equal IDs
     * are unequal; two projects with null IDs count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Project project = (Project) o;
        return mProjectID != null ? mProjectID.equals(project.mProjectID) : project.mProjectID == null;
    }

    public String getCookedVideosIndexFilenamePrefix() {
        return mCookedVideosIndexFilenamePrefix;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public Integer getProjectID() {
        return mProjectID;
    }

    public String getTimelineDaysFilenamePrefix() {
        return mTimelineDaysFilenamePrefix;
    }

    public String getTitle() {
        return mTitle;
    }

    public ProjectType getType() {
        return mType;
    }

    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    /**
     * Matches equals by hashing only the ID, with 0 for a null ID; changing the ID through
     * setProjectID while the object sits in a hash-based collection leaves it under its old hash.
     */
    @Override
    public int hashCode() {
        return mProjectID != null ? mProjectID.hashCode() : 0;
    }

    public boolean isAutomaticallyAddLocationToSnippets() {
        return mAutomaticallyAddLocationToSnippets;
    }

    public boolean isFreestyle() {
        return false;
    }

    public boolean isTimeline() {
        return true;
    }

    public void setAutomaticallyAddLocationToSnippets(boolean automaticallyAddLocationToSnippets) {
        mAutomaticallyAddLocationToSnippets = automaticallyAddLocationToSnippets;
    }

    public void setCookedVideosIndexFilenamePrefix(String cookedVideosIndexFilenamePrefix) {
        mCookedVideosIndexFilenamePrefix = cookedVideosIndexFilenamePrefix;
    }

    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
    }

    public void setProjectID(Integer projectID) {
        mProjectID = projectID;
    }

    public void setTimelineDaysFilenamePrefix(String timelineDaysFilenamePrefix) {
        mTimelineDaysFilenamePrefix = timelineDaysFilenamePrefix;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(ProjectType type) {
        mType = type;
    }

    public void setUpdatedAt(Date updatedAt) {
        mUpdatedAt = updatedAt;
    }

    /**
     * Like cookedVideosIndexFilename but adds a .json extension: prefix "days" and ID 3 give
     * "days_3.json".
     */
    public String timelineDaysFilename() {
        if (mTimelineDaysFilenamePrefix != null) {
            return String.format("%s_%s.json", mTimelineDaysFilenamePrefix, mProjectID);
        }
        return null;
    }
}
