/*
 * Static helpers that write a view model factory and a snackbar helper directly into a
 * VerifyEmailActivity's package-visible fields, one field per call, with no checks.
 */
package co.torrolia.android.onboarding.verifyemail;

import co.torrolia.android.di.viewmodel.ViewModelFactory;
import co.torrolia.android.widget.SnackbarHelper;

public final class VerifyEmailActivityMembersInjector {
  public static void injectViewModelFactory(VerifyEmailActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectSnackbarDisplayer(VerifyEmailActivity instance,
      SnackbarHelper snackbarDisplayer) {
    instance.snackbarDisplayer = snackbarDisplayer;
  }
}
