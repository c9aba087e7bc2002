/*
 * Per-activity injection component. ApplicationComponent.createActivityComponent builds it from an
 * ActivityModule. EntryPoints.getActivityComponent recovers it by casting the activity to
 * ComponentProvider and the result to ActivityComponent. An activity that does not implement
 * ComponentProvider, or returns another component type, fails with ClassCastException. Each inject
 * method fills the fields of the single activity passed in, and those fields stay unset until the
 * call is made. The component also creates two child components for fragments.
 */
package co.torrolia.android.di.component;

import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.dashboard.TagboardActivity;
import co.torrolia.android.day.DayPagerActivity;
import co.torrolia.android.day.cut.photo.PhotoSnippetCutActivity;
import co.torrolia.android.day.cut.video.VideoSnippetCutActivity;
import co.torrolia.android.day.journal.JournalActivity;
import co.torrolia.android.day.journal.timeline.JournalTimelineActivity;
import co.torrolia.android.day.sort.DaySnippetsSortActivity;
import co.torrolia.android.di.providers.ActivityModule2;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.freestyle.FreestyleDayActivity;
import co.torrolia.android.mashing.MashingActivity;
import co.torrolia.android.mashing.MashingProgressActivity;
import co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionContainerActivity;
import co.torrolia.android.mediacodec.player.MashingPreviewPlayerForExoPlayer;
import co.torrolia.android.mediapicker.MediaPickerContainerActivity;
import co.torrolia.android.migration.view.MigrationActivity;
import co.torrolia.android.onboarding.OnboardingActivity;
import co.torrolia.android.onboarding.OnboardingSignInRevalidationActivity;
import co.torrolia.android.onboarding.ProOfferAuthenticationActivity;
import co.torrolia.android.onboarding.SplashActivity;
import co.torrolia.android.onboarding.verifyemail.VerifyEmailActivity;
import co.torrolia.android.permissions.CalendarStoragePermissionActivity;
import co.torrolia.android.privacy.PrivacyActivity;
import co.torrolia.android.settings.SettingsActivity;
import co.torrolia.android.settings.backers.KickstarterBackersActivity;
import co.torrolia.android.settings.ourteam.OurTeamActivity;
import co.torrolia.android.settings.requestfeature.RequestFeatureActivity;
import co.torrolia.android.snippet.SnippetPlayerActivity;
import co.torrolia.android.subscription.ProScreenActivity;
import co.torrolia.android.subscription.yearly.ProYearlyScreenActivity;
import co.torrolia.android.whatsnew.WhatsNewActivity;

public interface ActivityComponent {

  /**
   * Builds the FragmentComponent child, configured by the given FragmentModule, which injects the
   * fragments and dialogs declared in that interface.
   */
  FragmentComponent createFragmentComponent(FragmentModule module);

  /**
   * Returns an AccountFragmentComponent, not a factory, built from an ActivityModule2. The
   * sign-in, sign-up-with-email and edit-profile fragments must be injected through it, because
   * FragmentComponent declares no method for them.
   */
  AccountFragmentComponent createFragmentComponentFactory(ActivityModule2 module);

  /**
   * Provide injections for each component (activities) here.
   */
  void injectDayPagerActivity(DayPagerActivity activity);

  /**
   * Like every method below, this takes one concrete activity class. A new activity needs its own
   * method here before it can be injected through this component.
   */
  void injectSettingsActivity(SettingsActivity activity);

  void injectCalendarStoragePermissionActivity(CalendarStoragePermissionActivity activity);

  void injectMashingActivity(MashingActivity activity);

  void injectDashboardActivity(DashboardActivity activity);

  void injectSplashActivity(SplashActivity activity);

  void injectFreestyleDayActivity(FreestyleDayActivity activity);

  void injectDaySnippetsSortActivity(DaySnippetsSortActivity activity);

  void injectMigrationActivity(MigrationActivity activity);

  void injectProScreenActivity(ProScreenActivity activity);

  void injectProYearlyScreenActivity(ProYearlyScreenActivity activity);

  void injectJournalTimelineActivity(JournalTimelineActivity activity);

  void injectWhatsNewActivity(WhatsNewActivity activity);

  void injectSnippetPlayerActivity(SnippetPlayerActivity activity);

  void injectArbitrarySelectionContainerActivity(
      ArbitrarySelectionContainerActivity activity);

  void injectJournalActivity(JournalActivity activity);

  void injectProOfferAuthenticationActivity(ProOfferAuthenticationActivity activity);

  void injectPrivacyActivity(PrivacyActivity activity);

  void injectMediaPickerContainerActivity(MediaPickerContainerActivity activity);

  void injectMashingProgressActivity(MashingProgressActivity mashingProgressActivity);

  void injectVideoSnippetCutActivity(VideoSnippetCutActivity videoSnippetCutActivity);

  void injectPhotoSnippetCutActivity(PhotoSnippetCutActivity photoSnippetCutActivity);

  void injectTagboardActivity(TagboardActivity tagboardActivity);

  void injectOurTeamActivity(OurTeamActivity ourTeamActivity);

  void injectKickstarterBackersActivity(KickstarterBackersActivity kickstarterBackersActivity);

  void injectOnboardingActivity(OnboardingActivity onboardingActivity);

  void injectRequestFeatureActivity(RequestFeatureActivity requestFeatureActivity);

  void injectOnboardingSignInRevalidationActivity(
      OnboardingSignInRevalidationActivity onboardingSignInRevalidationActivity);

  void injectVerifyEmailActivity(VerifyEmailActivity verifyEmailActivity);

  /**
   * Injected at activity level with the activities, so its dependencies resolve from this
   * component and its ActivityModule.
   */
  void injectMashingPreviewPlayerForExoPlayer(
      MashingPreviewPlayerForExoPlayer mashingPreviewPlayerForExoPlayer);

}
