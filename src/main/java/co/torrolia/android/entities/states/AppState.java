/*
 * Holds one BackupState. The no-argument constructor starts with a fresh BackupState, while the
 * other constructor and setBackup accept any value, including null.
 */
package co.torrolia.android.entities.states;

public class AppState {
    private BackupState mBackupState = new BackupState();

    public AppState() {

    }

    public AppState(BackupState mBackupState) {
        this.mBackupState = mBackupState;
    }

    public BackupState getBackup() {
        return mBackupState;
    }

    public void setBackup(BackupState mBackupState) {
        this.mBackupState = mBackupState;
    }
}
