/*
 * Root injection component for longer-lived objects: services, broadcast receivers, adapters,
 * helper classes and the application each get an inject method. createActivityComponent spawns the
 * per-activity child. EntryPoints.getApplicationComponent reaches this component by casting the
 * application context to ComponentProvider. If that context does not return an
 * ApplicationComponent, the cast throws ClassCastException.
 */
package co.torrolia.android.di.component;

import co.torrolia.android.BootReceiver;
import co.torrolia.android.MainApplication;
import co.torrolia.android.autofill.AutoFillEngineService;
import co.torrolia.android.backup.SelectBackupProjectAdapter;
import co.torrolia.android.backup.engine.BackupEngineService;
import co.torrolia.android.backup.engine.BackupManifestBuilder;
import co.torrolia.android.dashboard.freestyle.FreestyleGridAdapter;
import co.torrolia.android.dashboard.project.ProjectSelectionAdapter;
import co.torrolia.android.dashboard.timeline.TimelineCalendarAdapter;
import co.torrolia.android.day.DayPagerAdapter;
import co.torrolia.android.day.DaySnippetsAdapter;
import co.torrolia.android.day.sort.DaySnippetsSorter;
import co.torrolia.android.di.providers.ActivityModule;
import co.torrolia.android.ffmpeg.FfmpegEngineService;
import co.torrolia.android.mashing.engine.MashingController;
import co.torrolia.android.mashing.engine.MashingEngineService;
import co.torrolia.android.mediacodec.player.PreviewRenderer;
import co.torrolia.android.migration.engine.MigrationEngineService;
import co.torrolia.android.migration.view.MigrationProjectAdapter;
import co.torrolia.android.network.RetrofitException;
import co.torrolia.android.restore.RestoreEngineService;
import co.torrolia.android.settings.reminders.RemindersAlarmReceiver;

public interface ApplicationComponent {

  /**
   * Provide subcomponent factories here.
   */
  ActivityComponent createActivityComponent(ActivityModule module);

  /**
   * Provide injections for each component (dialogs, services, receivers, etc) here.
   */
  void injectBackupEngineService(BackupEngineService backupEngineService);

  void injectProjectSelectionAdapter(ProjectSelectionAdapter projectSelectionAdapter);

  /**
   * Several method names here differ from the type they inject. This one takes a DayPagerAdapter,
   * injectPlayerController takes a PreviewRenderer, injectMigrationPresenter a
   * MigrationProjectAdapter, injectBackupRunner a BackupManifestBuilder and
   * injectMashingEngineBase a MashingController. Choose a method by its parameter type.
   */
  void injectDayController(DayPagerAdapter dayPagerAdapter);

  void injectMigrationEngineService(MigrationEngineService migrationEngineService);

  void injectDaySnippetsAdapter(DaySnippetsAdapter daySnippetsAdapter);

  void injectTimelineCalendarAdapter(TimelineCalendarAdapter timelineAdapter);

  void injectSelectBackupProjectAdapter(SelectBackupProjectAdapter backupAdapter);

  void injectDaySnippetsSorter(DaySnippetsSorter daySnippetsSorter);

  void injectMashingEngineService(MashingEngineService mashingEngineService);

  void injectFreestyleGridAdapter(FreestyleGridAdapter freestyleGridAdapter);

  void injectFfmpegEngineService(FfmpegEngineService ffmpegEngineService);

  void injectPlayerController(PreviewRenderer previewRenderer);

  void injectMigrationPresenter(MigrationProjectAdapter migrationProjectAdapter);

  void injectBootReceiver(BootReceiver bootReceiver);

  void injectRemindersAlarmReceiver(RemindersAlarmReceiver remindersAlarmReceiver);

  void injectBackupRunner(BackupManifestBuilder backupManager);

  void injectMainApplication(MainApplication mainApplication);

  void injectRestoreEngineService(RestoreEngineService restoreEngineService);

  /**
   * AutoFillEngineServiceInjector.injectAutoFillEngine is the setter for this service's
   * autoFillEngine field.
   */
  void injectAutoFillEngineService(AutoFillEngineService autoFillEngineService);

  /**
   * A provision method, not an injection: it returns the ReminderDialogListener that
   * EntryPoints.getAppSingletons exposes to any Context through its application context.
   */
  ReminderDialogListener getAppSingletons();

  void injectMashingEngineBase(MashingController baseMashingEngine);

  /**
   * Exception objects are injected too; a RetrofitException's injected fields stay unset until
   * this is called on that instance.
   */
  void injectRetrofitException(RetrofitException exception);

}
