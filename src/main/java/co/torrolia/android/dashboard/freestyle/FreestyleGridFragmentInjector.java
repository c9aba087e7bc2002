/*
 * Static setter that injects the SnackbarHelper held in a FreestyleGridFragment's dialogs field.
 */
package co.torrolia.android.dashboard.freestyle;

import co.torrolia.android.widget.SnackbarHelper;

public final class FreestyleGridFragmentInjector {
  public static void setDialogs(FreestyleGridFragment instance, SnackbarHelper dialogs) {
    instance.dialogs = dialogs;
  }
}
