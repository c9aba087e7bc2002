/*
 * Base for workers that hold a fixed integer state code and report whether they are active.
 */
package co.torrolia.android.backup.engine;

public abstract class BackupWorker {
    protected int stateCode;

    public BackupWorker (int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode() {
        return stateCode;
    }

    abstract boolean isActive();
}
