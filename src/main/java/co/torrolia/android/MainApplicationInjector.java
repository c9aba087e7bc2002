/*
 * Static setters that place MainApplication's dependencies into its fields one at a time, so they
 * are supplied after the application object exists rather than through a constructor.
 */
package co.torrolia.android;

import co.torrolia.android.googlephotos.library.data.download.MediaItemDownloadRepository;
import co.torrolia.android.mashing.music.assets.MusicAssetManager;
import co.torrolia.android.mediapicker.local.LocalMediaRepository;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.projects.StoresInitializer;
import co.torrolia.android.settings.reminders.DailyRemindersScheduler;

public final class MainApplicationInjector {
  /**
   * Each setter assigns directly, with no null check, and overwrites any earlier value. The fields
   * therefore cannot be private to MainApplication. A field's name need not match its type: here
   * launchInitializer receives a RemoteConfigManager.
   */
  public static void injectLaunchInitializer(MainApplication mainApplication, RemoteConfigManager remoteConfigManager) {
    mainApplication.launchInitializer = remoteConfigManager;
  }

  public static void injectPreferences(MainApplication mainApplication, AppPreferences appPreferences) {
    mainApplication.preferences = appPreferences;
  }

  public static void injectBackupService(MainApplication mainApplication, BackupFlow backupFlow) {
    mainApplication.backupService = backupFlow;
  }

  public static void injectDailyRemindersScheduler(MainApplication mainApplication, DailyRemindersScheduler dailyRemindersScheduler) {
    mainApplication.dailyRemindersScheduler = dailyRemindersScheduler;
  }

  public static void injectBackupManager(MainApplication mainApplication, ProjectManager projectManager) {
    mainApplication.backupManager = projectManager;
  }

  public static void injectLocalMediaRepository(MainApplication mainApplication, LocalMediaRepository localMediaRepository) {
    mainApplication.localMediaRepository = localMediaRepository;
  }

  public static void injectDownloadRepository(MainApplication mainApplication, MediaItemDownloadRepository mediaItemDownloadRepository) {
    mainApplication.downloadRepository = mediaItemDownloadRepository;
  }

  public static void injectMusicAssetsLoader(MainApplication mainApplication, MusicAssetManager musicAssetManager) {
    mainApplication.musicAssetsLoader = musicAssetManager;
  }

  public static void injectBackupSetup(MainApplication mainApplication, SdkConfigurator sdkConfigurator) {
    mainApplication.backupSetup = sdkConfigurator;
  }

  /**
   * The two session-named fields get different objects: syncManager holds the SessionManager and
   * sessionManager holds the SessionStore.
   */
  public static void injectSyncManager(MainApplication mainApplication, SessionManager sessionManager) {
    mainApplication.syncManager = sessionManager;
  }

  public static void injectSessionManager(MainApplication mainApplication, SessionStore sessionStore) {
    mainApplication.sessionManager = sessionStore;
  }

  /**
   * startupGate receives the StoresInitializer, and backupManager above receives the
   * ProjectManager.
   */
  public static void injectStartupGate(MainApplication mainApplication, StoresInitializer storesInitializer) {
    mainApplication.startupGate = storesInitializer;
  }
}
