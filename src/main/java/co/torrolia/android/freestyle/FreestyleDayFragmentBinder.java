/*
 * Sets the fragment's package-private presenter and listener fields from outside the instance, for
 * injection.
 */
package co.torrolia.android.freestyle;

import co.torrolia.android.widget.SnackbarHelper;

public final class FreestyleDayFragmentBinder {
  public static void setPresenter(FreestyleDayFragment instance, FreestyleDayPresenter value) {
    instance.presenter = value;
  }

  public static void setListener(FreestyleDayFragment instance, SnackbarHelper value) {
    instance.listener = value;
  }
}
