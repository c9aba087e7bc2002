/*
 * Backup events dispatched as ReduxEvent values, with one enum constant for each step of the
 * backup lifecycle, from initialize through progress to complete, fail, cancel and clear. Each
 * constant also carries a mutable payload: counts of total and uploaded snippets, the engine
 * state, a project ID, a time estimate, a size, an error message and a date. An enum constant is a
 * single shared instance, so a value set on a constant stays there and is seen by every later user
 * of that constant until a setter replaces it.
 */
package co.torrolia.android.entities.backup;

import co.torrolia.android.reduxevents.ReduxEvent;

import java.util.Date;

public enum BackupAction implements ReduxEvent {
    initialize, enable, disable, start, updateEngineState, progress, complete, fail, cancel, clear;

    private boolean mUserEnabledBackup;
    private int mTotalSnippets;
    private int mUploadedSnippets;
    private BackupEngineState mBackupEngineState;
    /**
     * The boxed fields stay null until set, while the int counts start at zero and the flag starts
     * false.
     */
    private Integer mFreeBackupProjectId;
    private Long mEstimatedTimeRemainingMs;
    private Long mSize;
    private String mErrorMessage;
    private Date mDate;

    public BackupEngineState getBackupEngineState() {
        return mBackupEngineState;
    }

    public Date getDate() {
        return mDate;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public Long getEstimatedTimeRemainingMs() {
        return mEstimatedTimeRemainingMs;
    }

    public Integer getFreeBackupProjectId() {
        return mFreeBackupProjectId;
    }

    public Long getSize() {
        return mSize;
    }

    public int getTotalSnippets() {
        return mTotalSnippets;
    }

    public int getUploadedSnippets() {
        return mUploadedSnippets;
    }

    public boolean isUserEnabledBackup() {
        return mUserEnabledBackup;
    }

    public void setBackupEngineState(BackupEngineState backupEngineState) {
        mBackupEngineState = backupEngineState;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public void setEstimatedTimeRemainingMs(Long estimatedTimeRemainingMs) {
        mEstimatedTimeRemainingMs = estimatedTimeRemainingMs;
    }

    public void setFreeBackupProjectId(Integer freeBackupProjectId) {
        mFreeBackupProjectId = freeBackupProjectId;
    }

    public void setSize(Long size) {
        mSize = size;
    }

    public void setTotalSnippets(int totalSnippets) {
        mTotalSnippets = totalSnippets;
    }

    public void setUploadedSnippets(int uploadedSnippets) {
        mUploadedSnippets = uploadedSnippets;
    }

    public void setUserEnabledBackup(boolean userEnabledBackup) {
        mUserEnabledBackup = userEnabledBackup;
    }
}
