/*
 * Hosts OnboardingSignInFragment on its own so a user can re-enter credentials, reporting the
 * revalidation entry point for analytics and finishing once the fragment signals success through
 * setupViews. onCreate builds and injects its activity component before super.onCreate, then
 * installs the fragment using the launching intent's extras as its arguments. getComponent hands
 * that component to code that asks this activity for it.
 */
package co.torrolia.android.onboarding;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import co.torrolia.android.R;
import co.torrolia.android.di.ComponentProvider;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.component.ActivityComponent;
import co.torrolia.android.di.providers.ActivityModule;
import co.torrolia.android.navigation.AuthenticationEntryPoint;
import co.torrolia.android.navigation.BaseNavigationActivity;

public class OnboardingSignInRevalidationActivity extends BaseNavigationActivity implements ComponentProvider<ActivityComponent> {
  /**
   * Created in onCreate; getComponent returns null before that.
   */
  private ActivityComponent component;

  private void showInitialFragment() {
    Fragment currentlyVisible = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    // After recreation the fragment manager has already restored the previous fragment into the
    // container, so adding again would stack a second copy.
    if (currentlyVisible == null) {
      // The extras become the fragment's arguments, and the fragment reads them without a null
      // check, so the launching intent must carry a bundle such as one from
      // createArgumentsWithEmail.
      showFragment(OnboardingSignInFragment.tag, getIntent().getExtras(), false, false);
    }
  }

  /**
   * replace removes whatever occupies the container; tag serves as both the fragment class name
   * and its transaction and back-stack tag.
   */
  private void showFragment(String tag, Bundle args, boolean addToBackstack, boolean animated) {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

    if (animated) {
      fragmentTransaction.setCustomAnimations(
          R.animator.in_from_right,
          R.animator.out_to_left,
          R.animator.in_from_left,
          R.animator.out_to_right);
    }
    fragmentTransaction
        .replace(R.id.fragment_container, Fragment.instantiate(this, tag, args), tag);
    if (addToBackstack) {
      fragmentTransaction.addToBackStack(tag);
    }
    fragmentTransaction.commit();
  }

  @Override
  public ActivityComponent getComponent() {
    return component;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The component is built before super.onCreate because fragments restored inside
    // super.onCreate inject themselves in onAttach.
    component = EntryPoints.getApplicationComponent(this)
        .createActivityComponent(new ActivityModule(this));
    component.injectOnboardingSignInRevalidationActivity(this);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.onboarding_sign_in_revalidation_activity);
    showInitialFragment();
  }

  @Override
  public AuthenticationEntryPoint getEntryPoint() {
    return AuthenticationEntryPoint.revalidation;
  }

  @Override
  public void setupViews() {
    // Successful sign-in ends this activity and returns to its caller.
    finish();
  }
}
