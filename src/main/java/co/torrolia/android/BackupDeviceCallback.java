/*
 * Connects the backup-this-device screen to an Rx SingleEmitter. Choosing backup passes the
 * emitter to BackupFlow.configureBackup, which then owns completing it. Declining completes it at
 * once with a FAILURE result for userDeclinedToChangeBackupDevice.
 */
package co.torrolia.android;

import co.torrolia.android.entities.backup.BackupConfigurationResult;
import co.torrolia.android.entities.backup.BackupFailureReason;
import co.torrolia.android.onboarding.BackupThisDeviceFragment;

import io.reactivex.SingleEmitter;

class BackupDeviceCallback implements BackupThisDeviceFragment.BackupListener {

    final SingleEmitter callback;
    final BackupFlow backupService;

    BackupDeviceCallback(BackupFlow backupService, SingleEmitter callback) {
        this.callback = callback;
        this.backupService = backupService;
    }

    @Override
    public void onBackupClicked() {
        // The emitter is handed on unfinished; this class does not call onSuccess on this path.
        backupService.configureBackup(callback);
    }

    @Override
    public void onNopeClicked() {
        String TAG = BackupFlow.TAG;
        callback.onSuccess(new BackupConfigurationResult.FAILURE(BackupFailureReason.userDeclinedToChangeBackupDevice));
    }
}
