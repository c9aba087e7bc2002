/*
 * Static setters that hand a BackupAndRestoreFragment its dependencies by writing them straight
 * into its fields: the DeviceSessionStore into apiClient and the BackupPresenter into presenter.
 */
package co.torrolia.android.backup;

import co.torrolia.android.network.DeviceSessionStore;

public final class BackupAndRestoreFragmentInjector {
  public static void injectNetworkManager(BackupAndRestoreFragment target,
      DeviceSessionStore injectedNetworkManager) {
    target.apiClient = injectedNetworkManager;
  }

  public static void injectBackupPresenter(BackupAndRestoreFragment target,
      BackupPresenter injectedBackupPresenter) {
    target.presenter = injectedBackupPresenter;
  }
}
