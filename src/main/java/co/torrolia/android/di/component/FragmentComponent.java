/*
 * Injection component for fragments and dialogs of the backup, dashboard, day, journal, freestyle,
 * mashing, media picker, onboarding, settings and subscription screens.
 * ActivityComponent.createFragmentComponent builds an instance from a FragmentModule, so it sits
 * below an activity's component. Each method fills the fields of the one object passed in, and
 * those fields stay unset until the call is made. The sign-in, sign-up-with-email and edit-profile
 * fragments are handled by AccountFragmentComponent and have no method here.
 */
package co.torrolia.android.di.component;

import co.torrolia.android.backup.BackupAndRestoreFragment;
import co.torrolia.android.backup.RecentBackupsFragment;
import co.torrolia.android.backup.RestoreSnapshotFragment;
import co.torrolia.android.backup.SelectBackupProjectDialogFragment;
import co.torrolia.android.dashboard.freestyle.FreestyleGridFragment;
import co.torrolia.android.dashboard.project.DeleteProjectDialogFragment;
import co.torrolia.android.dashboard.project.ProjectEditorFragment;
import co.torrolia.android.dashboard.project.ProjectSelectionFragment;
import co.torrolia.android.dashboard.project.ReplaceSnippetDialogFragment;
import co.torrolia.android.dashboard.project.UnableToDeleteOnlyProjectDialogFragment;
import co.torrolia.android.dashboard.timeline.TimelineCalendarFragment;
import co.torrolia.android.day.DayFragment;
import co.torrolia.android.day.DayPagerFragment;
import co.torrolia.android.day.cut.video.SnippetLengthFragment;
import co.torrolia.android.day.cut.video.SnippetMegaSecondFragment;
import co.torrolia.android.day.journal.ClearPromptDialogFragment;
import co.torrolia.android.day.journal.JournalFragment;
import co.torrolia.android.day.journal.export.JournalExportDialogFragment;
import co.torrolia.android.day.journal.timeline.JournalTimelineFragment;
import co.torrolia.android.freestyle.FreestyleDayFragment;
import co.torrolia.android.mashing.MashingControlsFragment;
import co.torrolia.android.mashing.arbitraryselection.freestyle.FreestyleArbitrarySelectionFragment;
import co.torrolia.android.mashing.arbitraryselection.timeline.TimelineArbitrarySelectionFragment;
import co.torrolia.android.mashing.dates.ChooseDatesParentFragment;
import co.torrolia.android.mashing.music.MusicLoadingFragment;
import co.torrolia.android.mashing.music.MusicSelectionParentFragment;
import co.torrolia.android.mashing.music.MusicSelectionSongsFragment;
import co.torrolia.android.mashing.player.MashingPreviewPlayerFragment;
import co.torrolia.android.mediapicker.googlephotos.auth.ConnectGooglePhotosDialog;
import co.torrolia.android.mediapicker.googlephotos.media.GooglePhotosListFragment;
import co.torrolia.android.mediapicker.local.LocalMediaPickerFragment;
import co.torrolia.android.mediapicker.local.UnsupportedItemWarningDialog;
import co.torrolia.android.mediapicker.picker.LibrarySourceSelectionFragment;
import co.torrolia.android.onboarding.OnboardingCreateAccountFragment;
import co.torrolia.android.onboarding.verifyemail.RetryVerifyEmailDialogFragment;
import co.torrolia.android.settings.SettingsFragment;
import co.torrolia.android.settings.account.SettingsCreateAccountFragment;
import co.torrolia.android.settings.profile.ChangePasswordFragment;
import co.torrolia.android.settings.profile.ProfileInfoFragment;
import co.torrolia.android.settings.reminders.DailyRemindersFragment;
import co.torrolia.android.subscription.ProScreenFragment;
import co.torrolia.android.subscription.yearly.ProYearlyScreenFragment;

/**
 * Method names here are free-form, and several do not match their parameter. What ties a fragment
 * to its injection is the parameter type, so a new fragment or dialog needs a method that takes
 * its class.
 */
public interface FragmentComponent {

  /**
   * Provide injections for each component (fragments) here.
   */
  void injectDayPagerFragment(DayPagerFragment dayPagerFragment);

  /**
   * The export dialog is injected here, while its host JournalActivity goes through
   * ActivityComponent; injecting one fills no fields of the other.
   */
  void injectJournalExportDialogFragment(JournalExportDialogFragment journalExportDialogFragment);

  void injectSettingsCreateAccountFragment(
      SettingsCreateAccountFragment settingsCreateAccountFragment);

  void injectChangePasswordFragment(ChangePasswordFragment changePasswordFragment);

  void injectProfileInfoFragment(ProfileInfoFragment profileInfoFragment);

  /**
   * The ClearPromptDialogFragment passed in is what receives the injection; no presenter type
   * appears in this signature.
   */
  void injectPresenter(ClearPromptDialogFragment clearPromptDialogFragment);

  void injectReplaceSnippetDialogFragment(
      ReplaceSnippetDialogFragment replaceSnippetDialogFragment);

  /**
   * Takes a ProjectEditorFragment, not ProjectSelectionFragment, which has its own method further
   * down.
   */
  void injectProjectSelectionSheet(ProjectEditorFragment projectEditorFragment);

  void injectRestoreSnapshotFragment(RestoreSnapshotFragment restoreSnapshotFragment);

  void injectSelectBackupProjectDialogFragment(
      SelectBackupProjectDialogFragment selectBackupProjectDialogFragment);

  /**
   * The standard and yearly Pro screen fragments use separate methods, each taking its own class,
   * so one cannot stand in for the other.
   */
  void injectSubscriptionManager(ProScreenFragment proScreenFragment);

  void injectYearlySubscriptionManager(ProYearlyScreenFragment proYearlyScreenFragment);

  /**
   * Takes a SnippetMegaSecondFragment. SnippetLengthFragment, from the same video-cut package,
   * goes through injectVideoSnippetCutter instead.
   */
  void injectVideoCutPresenter(SnippetMegaSecondFragment snippetMegaSecondFragment);

  void injectMusicSelectionSongsFragment(MusicSelectionSongsFragment musicSelectionSongsFragment);

  void injectMusicSelectionParentFragment(MusicSelectionParentFragment musicPickerFragment);

  void injectChooseDatesParentFragment(ChooseDatesParentFragment chooseDatesParentFragment);

  void injectMusicLoadingFragment(MusicLoadingFragment musicLoadingFragment);

  void injectVideoSnippetCutter(SnippetLengthFragment snippetLengthFragment);

  void injectTimelineArbitrarySelectionFragment(
      TimelineArbitrarySelectionFragment timelineArbitrarySelectionFragment);

  /**
   * Takes the freestyle arbitrary-selection fragment; the timeline version is injected by the
   * method just above.
   */
  void injectFreestyleSelectionPresenter(
      FreestyleArbitrarySelectionFragment freestyleArbitrarySelectionFragment);

  void injectMashingPreviewPlayerFragment(
      MashingPreviewPlayerFragment mashingPreviewPlayerFragment);

  /**
   * FreestyleGridFragment and FreestyleDayFragment each need their own call, while
   * FreestyleGridAdapter is injected through ApplicationComponent instead.
   */
  void injectFreestyleGridFragment(FreestyleGridFragment freestyleGridFragment);

  void injectFreestyleDayFragment(FreestyleDayFragment freestyleDayFragment);

  void injectDeleteProjectDialogFragment(DeleteProjectDialogFragment deleteProjectDialogFragment);

  void injectTimelineCalendarFragment(TimelineCalendarFragment timelineCalendarFragment);

  void injectProjectSelectionFragment(ProjectSelectionFragment projectSelectionFragment);

  void injectBackupAndRestoreFragment(BackupAndRestoreFragment backupAndRestoreFragment);

  void injectRecentBackupsFragment(RecentBackupsFragment recentBackupsFragment);

  void injectMashingControlsFragment(MashingControlsFragment mashingControlsFragment);

  void injectSettingsFragment(SettingsFragment settingsFragment);

  void injectOnboardingCreateAccountFragment(
      OnboardingCreateAccountFragment onboardingCreateAccountFragment);

  /**
   * Takes JournalFragment, and injectTimelinePresenter below takes JournalTimelineFragment; both
   * inject the fragment itself.
   */
  void injectJournalPresenter(JournalFragment journalFragment);

  void injectTimelinePresenter(JournalTimelineFragment journalTimelineFragment);

  void injectDailyRemindersFragment(DailyRemindersFragment dailyRemindersFragment);

  void injectLocalMediaPickerFragment(LocalMediaPickerFragment localMediaPickerFragment);

  void injectConnectGooglePhotosDialog(ConnectGooglePhotosDialog connectGooglePhotosDialog);

  void injectGooglePhotosListFragment(GooglePhotosListFragment googlePhotosListFragment);

  /**
   * DayFragment and DayPagerFragment are injected separately, and injecting one leaves the other's
   * fields untouched.
   */
  void injectDayFragment(DayFragment dayFragment);

  void injectLibrarySourceSelectionFragment(
      LibrarySourceSelectionFragment librarySourceSelectionFragment);

  void injectUnableToDeleteOnlyProjectDialogFragment(
      UnableToDeleteOnlyProjectDialogFragment unableToDeleteOnlyProjectDialogFragment);

  void injectUnsupportedItemWarningDialog(
      UnsupportedItemWarningDialog unsupportedItemWarningDialog);

  void injectRetryVerifyEmailDialogFragment(
      RetryVerifyEmailDialogFragment retryVerifyEmailDialogFragment);

}
