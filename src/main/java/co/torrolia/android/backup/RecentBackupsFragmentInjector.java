/*
 * Static setters that write a RecentBackupsPresenter into a RecentBackupsFragment's presenter
 * field and a SnackbarHelper into its snackbarDisplayer field.
 */
package co.torrolia.android.backup;

import co.torrolia.android.widget.SnackbarHelper;

public final class RecentBackupsFragmentInjector {
  public static void injectRecentBackupsPresenter(RecentBackupsFragment target,
      RecentBackupsPresenter injectedRecentBackupsPresenter) {
    target.presenter = injectedRecentBackupsPresenter;
  }

  public static void injectToaster(RecentBackupsFragment target,
      SnackbarHelper injectedToaster) {
    target.snackbarDisplayer = injectedToaster;
  }
}
