/*
 * Backup modes in which only disabled is off; each constant also holds a project ID and an account
 * flag, shared by every user of that constant.
 */
package co.torrolia.android.entities.backup;

public enum BackupMode {
    disabled, partial, full;

    private Integer mProjectID;
    private boolean mHasAccount;

    public boolean enabled() {
        return this != disabled;
    }

    public Integer getProjectID() {
        return mProjectID;
    }

    public boolean isHasAccount() {
        return mHasAccount;
    }

    public void setHasAccount(boolean hasAccount) {
        mHasAccount = hasAccount;
    }

    public void setProjectID(Integer projectID) {
        mProjectID = projectID;
    }

}
