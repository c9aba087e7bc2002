/*
 * Sets the navigator field of ProOfferAuthenticationActivity, which must happen before
 * showCreateAccountIfNeeded runs in onCreate.
 */
package co.torrolia.android.onboarding;

import co.torrolia.android.navigation.FragmentNavigator;

public final class ProOfferAuthenticationActivityInjector {
  /**
   * Injects members into the given instance.
   */
  public static void inject(final ProOfferAuthenticationActivity instance,
      final FragmentNavigator presenter) {
    instance.navigator = presenter;
  }
}
