/*
 * Static setters that store a DayPresenter in a DayPagerActivity's lifecycleHelper field and a
 * SnackbarHelper in its navigationHelper field.
 */
package co.torrolia.android.day;

import co.torrolia.android.widget.SnackbarHelper;

public final class DayPagerActivityInjector {
  public static void injectPresenter(DayPagerActivity instance, DayPresenter presenter) {
    instance.lifecycleHelper = presenter;
  }

  public static void injectListener(
      DayPagerActivity instance, SnackbarHelper navigationHelper) {
    instance.navigationHelper = navigationHelper;
  }
}
