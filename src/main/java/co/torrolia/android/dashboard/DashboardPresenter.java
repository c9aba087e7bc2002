/*
 * Dashboard presenter that forwards each call to a collaborator. It loads and saves the current
 * project through ProjectManager, reads mashing state from MashingController, asks BackupFlow to
 * check for a restore offer, and shows the reminders dialog through BackgroundDialogManager. It
 * holds only the references passed to its constructor.
 */
package co.torrolia.android.dashboard;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.BackgroundDialogManager;
import co.torrolia.android.BackupFlow;
import co.torrolia.android.entities.Project;
import co.torrolia.android.mashing.engine.MashingController;
import co.torrolia.android.mashing.engine.MashingProgress;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.settings.reminders.CreateRemindersDialog;

public class DashboardPresenter {
  private AppPreferences preferences;
  private ProjectManager projectStore;
  private MashingController mashingEngine;
  private BackupFlow sessionStore;
  private BackgroundDialogManager pipeline;

  public DashboardPresenter(ProjectManager projectStore, MashingController mashingEngine,
      BackupFlow sessionStore, BackgroundDialogManager pipeline, AppPreferences preferences) {
    this.projectStore = projectStore;
    this.mashingEngine = mashingEngine;
    this.sessionStore = sessionStore;
    this.pipeline = pipeline;
    this.preferences = preferences;
  }

  private void showCreateReminders() {
    CreateRemindersDialog dialog = new CreateRemindersDialog();
    pipeline.showDialog(dialog);
  }

  Project getProject() {
    return projectStore.loadCurrentProject();
  }

  /**
   * True only while the progress state is IN_PROGRESS; every other state counts as not mashing.
   */
  boolean isMashing() {
    return mashingEngine.getProgress().getState() == MashingProgress.State.IN_PROGRESS;
  }

  /**
   * The offer flag is cleared before the dialog is shown. A second call therefore shows nothing
   * unless something sets the preference back.
   */
  void showRemindersIfNeeded() {
    if (preferences.shouldShowReminderOffer()) {
      preferences.setReminderNotificationOffer(false);
      showCreateReminders();
    }
  }

  void saveProject(Project project) {
    projectStore.setCurrentProject(project);
  }

  public void refresh() {
    sessionStore.checkRestoreOffer();
  }
}
