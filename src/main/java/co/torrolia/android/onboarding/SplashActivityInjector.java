package co.torrolia.android.onboarding;

import co.torrolia.android.AppPreferences;

public final class SplashActivityInjector {
  /**
   * Injects members into the given instance.
   */
  public static void injectSettings(final SplashActivity instance,
      final AppPreferences pres) {
    instance.settings = pres;
  }

  /**
   * Injects members into the given instance.
   */
  public static void injectPreloader(final SplashActivity instance,
      final SplashPreloader controller) {
    instance.preloader = controller;
  }
}
