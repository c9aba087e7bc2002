/*
 * Backup engine states; backingUp and both waiting states count as running, while stopped and
 * ready do not.
 */
package co.torrolia.android.entities.backup;

import java.util.EnumSet;
import java.util.Set;

public enum BackupEngineState {
    stopped, ready, backingUp, waitingForWifi, waitingForInternet;

    private static Set<BackupEngineState> mRunningStates = EnumSet.of(backingUp, waitingForWifi, waitingForInternet);

    public boolean isBackingUpOrWaiting() {
        return mRunningStates.contains(this);
    }
}
