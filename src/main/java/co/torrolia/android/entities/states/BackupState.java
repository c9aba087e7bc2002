/*
 * Mutable record of backup status: engine state, last backup time, total size, snippet counts,
 * time estimate, error text, free project id and the user's opt-in. Only mode() reaches outside
 * the object, reading the app-wide SessionState from MainApplication, so its answer can change
 * when the session changes even if this object does not. enabled() delegates to mode(), and
 * progress() derives the upload fraction from the two snippet counters.
 */
package co.torrolia.android.entities.states;

import co.torrolia.android.MainApplication;
import co.torrolia.android.entities.backup.BackupEngineState;
import co.torrolia.android.entities.backup.BackupMode;

import java.util.Date;

public class BackupState {

    private BackupEngineState mEngineState = BackupEngineState.stopped;

    private Date mLastBackedUp;
    private long mTotalSize = 0;
    private int mTotalSnippets = 0;

    private int mUploadedSnippets = 0;
    /**
     * The boxed Long and Integer start as null, which stands for no estimate and no free project
     * respectively.
     */
    private Long mEstimatedTimeRemainingMs;
    private String mErrorMessage;
    private Integer mFreeBackupProjectID;
    private boolean mUserEnabled = false;

    public BackupState() {
    }

    public boolean enabled() {
        return mode().enabled();
    }

    public BackupEngineState getEngineState() {
        return mEngineState;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public Long getEstimatedTimeRemainingMs() {
        return mEstimatedTimeRemainingMs;
    }

    public Integer getFreeBackupProjectID() {
        return mFreeBackupProjectID;
    }

    public Date getLastBackedUp() {
        return mLastBackedUp;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public int getTotalSnippets() {
        return mTotalSnippets;
    }

    public int getUploadedSnippets() {
        return mUploadedSnippets;
    }

    public boolean isUserEnabled() {
        return mUserEnabled;
    }

    /**
     * Checks run in order: an unauthenticated session or a user who has not opted in gives
     * disabled, with hasAccount set from authentication. An authenticated user without an active
     * subscription gets partial if a free project id is set, and disabled with hasAccount true if
     * not. Everyone else gets full. Example: signed in, opted in, no subscription, free project id
     * 7, so the result is partial with project 7.
     */
    public BackupMode mode() {
        SessionState state = MainApplication.getInstance().getSessionState();
        if (!state.isAuthenticated() || !mUserEnabled) {
            BackupMode backupMode = BackupMode.disabled;
            backupMode.setHasAccount(state.isAuthenticated());
            return backupMode;
        }

        if (!state.hasActiveSubscription()) {
            if (mFreeBackupProjectID != null) {
                BackupMode backupMode = BackupMode.partial;
                backupMode.setProjectID(mFreeBackupProjectID);
                return backupMode;
            }
            BackupMode backupMode = BackupMode.disabled;
            backupMode.setHasAccount(true);
            return backupMode;
        }
        return BackupMode.full;
    }

    /**
     * A total of zero or below returns 0.0 instead of dividing by zero. The result is not clamped:
     * 3 of 12 gives 0.25, but 15 of 12 gives 1.25.
     */
    public double progress() {
        if (mTotalSnippets <= 0) {
            return 0.0;
        }
        double progress = (double) mUploadedSnippets / (double) mTotalSnippets;
        return progress;
    }

    public void setEngineState(BackupEngineState mEngineState) {
        this.mEngineState = mEngineState;
    }

    public void setErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    public void setEstimatedTimeRemainingMs(Long mEstimatedTimeRemainingMs) {
        this.mEstimatedTimeRemainingMs = mEstimatedTimeRemainingMs;
    }

    public void setFreeBackupProjectID(Integer mFreeBackupProjectID) {
        this.mFreeBackupProjectID = mFreeBackupProjectID;
    }

    public void setLastBackedUp(Date mLastBackedUp) {
        this.mLastBackedUp = mLastBackedUp;
    }

    public void setTotalSize(long mTotalSize) {
        this.mTotalSize = mTotalSize;
    }

    public void setTotalSnippets(int mTotalSnippets) {
        this.mTotalSnippets = mTotalSnippets;
    }

    public void setUploadedSnippets(int mUploadedSnippets) {
        this.mUploadedSnippets = mUploadedSnippets;
    }

    public void setUserEnabled(boolean mUserEnabled) {
        this.mUserEnabled = mUserEnabled;
    }
}
