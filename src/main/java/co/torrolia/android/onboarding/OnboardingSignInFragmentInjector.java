package co.torrolia.android.onboarding;

import co.torrolia.android.date.InputValidator;
import co.torrolia.android.widget.SnackbarHelper;

public final class OnboardingSignInFragmentInjector {
  /**
   * Injects members into the given instance.
   */
  public static void injectHelper(final OnboardingSignInFragment instance,
      final InputValidator preferences) {
    instance.tracker = preferences;
  }

  /**
   * Injects members into the given instance.
   */
  public static void injectPresenter(final OnboardingSignInFragment instance,
      final OnboardingSignInPresenter control) {
    instance.presenter = control;
  }

  /**
   * Injects members into the given instance.
   */
  public static void injectWidgetHelper(final OnboardingSignInFragment instance,
      final SnackbarHelper help) {
    instance.errorToaster = help;
  }
}
