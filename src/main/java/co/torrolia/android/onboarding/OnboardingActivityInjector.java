package co.torrolia.android.onboarding;

import co.torrolia.android.AppPreferences;

public final class OnboardingActivityInjector {
  /**
   * Injects members into the given instance.
   */
  public static void inject(final OnboardingActivity instance, final AppPreferences preference) {
    instance.tracker = preference;
  }
}
