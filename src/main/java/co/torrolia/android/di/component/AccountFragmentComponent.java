/*
 * Injection methods for the sign-in, sign-up-with-email and edit-profile fragments.
 * ActivityComponent.createFragmentComponentFactory builds this component from an ActivityModule2.
 */
package co.torrolia.android.di.component;

import co.torrolia.android.onboarding.OnboardingSignInFragment;
import co.torrolia.android.onboarding.OnboardingSignUpWithEmailFragment;
import co.torrolia.android.settings.profile.EditProfileFragment;

public interface AccountFragmentComponent {

  void injectOnboardingSignInFragment(OnboardingSignInFragment onboardingSignInFragment);

  void injectEditProfileFragment(EditProfileFragment editProfileFragment);

  void injectOnboardingSignUpWithEmailFragment(
      OnboardingSignUpWithEmailFragment onboardingSignUpWithEmailFragment);

}
