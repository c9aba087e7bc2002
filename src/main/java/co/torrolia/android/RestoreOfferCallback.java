/*
 * Completes a SingleEmitter with the user's answer to the restore-from-backup offer. On confirm it
 * first opens SettingsActivity showing RecentBackupsFragment over the current activity, then emits
 * ACCEPTED. On decline it emits DECLINED.
 */
package co.torrolia.android;

import co.torrolia.android.backup.RecentBackupsFragment;
import co.torrolia.android.entities.OfferResult;
import co.torrolia.android.onboarding.RestoreFromBackupFragment;
import co.torrolia.android.settings.SettingsActivity;

import io.reactivex.SingleEmitter;

class RestoreOfferCallback implements RestoreFromBackupFragment.Callback {

    final SingleEmitter callback;

    RestoreOfferCallback(BackupFlow backupService, SingleEmitter callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirmed() {
        // Uses the activity last tracked by MainApplication as the launch context.
        SettingsActivity.startWithFragment(MainApplication.getInstance().getActivity(), RecentBackupsFragment.Companion.getClassName());
        this.callback.onSuccess(OfferResult.ACCEPTED);
    }

    @Override
    public void onDeclined() {
        this.callback.onSuccess(OfferResult.DECLINED);
    }
}
