/*
 * Static setters that put dependencies straight into a DayFragment's fields, one per method. Each
 * only stores the given object on the instance, so the fragment's fields stay unset until these
 * are called.
 */
package co.torrolia.android.day;

import android.os.Handler;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.di.viewmodel.ViewModelFactory;
import co.torrolia.android.widget.SnackbarHelper;

public final class DayFragmentInjector {
  public static void injectSettings(DayFragment instance, AppPreferences settings) {
    instance.appSettings = settings;
  }

  public static void injectHandler(DayFragment instance, Handler handler) {
    instance.handler = handler;
  }

  public static void injectDayListener(
      DayFragment instance, SnackbarHelper snackbarDisplayer) {
    instance.snackbarDisplayer = snackbarDisplayer;
  }

  public static void injectTheme(
      DayFragment instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
