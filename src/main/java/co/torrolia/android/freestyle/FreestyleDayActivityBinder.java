/*
 * Assigns the activity's package-private widget field from outside the instance.
 */
package co.torrolia.android.freestyle;

import co.torrolia.android.widget.SnackbarHelper;

public final class FreestyleDayActivityBinder {
  public static void setWidget(FreestyleDayActivity instance, SnackbarHelper value) {
    instance.widget = value;
  }
}
