/*
 * Static setters that each write one dependency into a package-private field of a
 * DashboardActivity. They keep no state and check nothing, so a null argument is stored as is.
 * Setter names do not always match the field they fill: setWidgetHost assigns toaster,
 * setPresenter assigns projectSession and setProjectStore assigns prefs.
 */
package co.torrolia.android.dashboard;

import android.os.Handler;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.autofill.AutoFillEngine;
import co.torrolia.android.util.intercom.IntercomUtil;
import co.torrolia.android.widget.SnackbarHelper;

public final class DashboardActivityInjector {
  public static void setProjectStore(DashboardActivity instance, AppPreferences projectStore) {
    instance.prefs = projectStore;
  }

  public static void setAutoFillEngine(DashboardActivity instance, AutoFillEngine autoFillEngine) {
    instance.autoFillEngine = autoFillEngine;
  }

  public static void setHandler(DashboardActivity instance, Handler handler) {
    instance.handler = handler;
  }

  public static void setIntercomUtil(DashboardActivity instance, IntercomUtil intercomUtil) {
    instance.intercomUtil = intercomUtil;
  }

  public static void setPresenter(DashboardActivity instance, DashboardPresenter projectSession) {
    instance.projectSession = projectSession;
  }

  public static void setWidgetHost(DashboardActivity instance, SnackbarHelper toaster) {
    instance.toaster = toaster;
  }
}
