/*
 * Static setters that write a ViewModelFactory, a Handler and a BackgroundDialogManager straight
 * into fields of a given MigrationActivity, with no checks, so those fields must be visible from
 * this package.
 */
package co.torrolia.android.migration.view;

import android.os.Handler;

import co.torrolia.android.BackgroundDialogManager;
import co.torrolia.android.di.viewmodel.ViewModelFactory;

public final class MigrationActivityInjector {
  public static void setDelegate(MigrationActivity target, ViewModelFactory delegateProvider) {
    target.viewModelFactory = delegateProvider;
  }

  public static void setHandler(MigrationActivity target, Handler handlerProvider) {
    target.handler = handlerProvider;
  }

  public static void setSettings(MigrationActivity target, BackgroundDialogManager settingsProvider) {
    target.backgroundDialogManager = settingsProvider;
  }
}
