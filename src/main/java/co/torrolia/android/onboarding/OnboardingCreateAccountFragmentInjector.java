package co.torrolia.android.onboarding;

import co.torrolia.android.widget.SnackbarHelper;

public final class OnboardingCreateAccountFragmentInjector {
  /**
   * Injects members into the given instance.
   */
  public static void injectPresenter(final OnboardingCreateAccountFragment instance,
      final OnboardingCreateAccountPresenter control) {
    instance.presenter = control;
  }

  /**
   * Injects members into the given instance.
   */
  public static void injectWidgetHelper(final OnboardingCreateAccountFragment instance,
      final SnackbarHelper help) {
    instance.errorReporter = help;
  }
}
