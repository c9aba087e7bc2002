/*
 * Writes the presenter and the snackbar helper into a RestoreSnapshotFragment; the helper passed
 * as adapter lands in the toaster field.
 */
package co.torrolia.android.backup;

import co.torrolia.android.widget.SnackbarHelper;

public final class RestoreSnapshotFragmentInjector {
  public static void injectPresenter(RestoreSnapshotFragment instance, RestorePresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectAdapter(RestoreSnapshotFragment instance, SnackbarHelper adapter) {
    instance.toaster = adapter;
  }
}
