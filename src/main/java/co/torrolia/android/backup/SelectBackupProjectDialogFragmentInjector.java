/*
 * Writes a SelectBackupProjectPresenter and a SnackbarHelper into the presenter and toaster fields
 * of a SelectBackupProjectDialogFragment, one static method each.
 */
package co.torrolia.android.backup;

import co.torrolia.android.widget.SnackbarHelper;

public final class SelectBackupProjectDialogFragmentInjector {
  public static void injectPresenter(SelectBackupProjectDialogFragment instance, SelectBackupProjectPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectWidget(SelectBackupProjectDialogFragment instance, SnackbarHelper widget) {
    instance.toaster = widget;
  }
}
