package co.torrolia.android.onboarding;

import co.torrolia.android.date.InputValidator;
import co.torrolia.android.widget.SnackbarHelper;

public final class OnboardingSignUpWithEmailFragmentInjector {
  /**
   * Injects members into the given instance.
   */
  public static void injectHelper(final OnboardingSignUpWithEmailFragment instance,
      final InputValidator preferences) {
    instance.tracker = preferences;
  }

  /**
   * Injects members into the given instance.
   */
  public static void injectPresenter(final OnboardingSignUpWithEmailFragment instance,
      final OnboardingSignUpWithEmailPresenter control) {
    instance.presenter = control;
  }

  /**
   * Injects members into the given instance.
   */
  public static void injectWidgetHelper(final OnboardingSignUpWithEmailFragment instance,
      final SnackbarHelper help) {
    instance.errorToaster = help;
  }
}
