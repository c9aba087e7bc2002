/*
 * Sets each dependency of RestorePresenter by writing straight into its package-private fields,
 * one static method per field. The presenter's constructor leaves these fields null, so they must
 * all be set before attachView, restoreSnapshot or cancelRestore use them. Calling a method again
 * replaces the earlier value.
 */
package co.torrolia.android.backup;

import android.content.Context;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.BackupFlow;
import co.torrolia.android.api.RestoreRepository;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.threading.SchedulerProvider;

public final class RestorePresenterInjector {
  public static void injectSettings(RestorePresenter instance, AppPreferences settings) {
    instance.settings = settings;
  }

  public static void injectNavigator(RestorePresenter instance, BackupFlow navigator) {
    instance.navigator = navigator;
  }

  public static void injectContext(RestorePresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectBackupRepository(RestorePresenter instance,
      ProjectManager backupRepository) {
    instance.backupRepository = backupRepository;
  }

  /**
   * storageMonitor is read by restoreSnapshot for the free-space check and the documents
   * directory.
   */
  public static void injectStorageMonitor(RestorePresenter instance, AppFileStore storageMonitor) {
    instance.storageMonitor = storageMonitor;
  }

  public static void injectSchedulers(RestorePresenter instance, SchedulerProvider schedulers) {
    instance.schedulers = schedulers;
  }

  public static void injectApiService(RestorePresenter instance, RestoreRepository apiService) {
    instance.apiService = apiService;
  }
}
