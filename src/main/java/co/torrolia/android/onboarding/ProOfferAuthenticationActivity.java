/*
 * Hosts the authentication flow entered from a pro subscription offer. onCreate builds an
 * ActivityComponent, injects the navigator, inflates the layout and shows
 * SettingsCreateAccountFragment if the container is empty. When onPostLoad fires, setupViews
 * reports RESULT_OK and closes the activity, and finish applies the slide-down transition.
 */
package co.torrolia.android.onboarding;

import androidx.fragment.app.Fragment;
import android.os.Bundle;

import androidx.annotation.Nullable;

import co.torrolia.android.R;
import co.torrolia.android.di.ComponentProvider;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.component.ActivityComponent;
import co.torrolia.android.di.providers.ActivityModule;
import co.torrolia.android.navigation.AuthenticationEntryPoint;
import co.torrolia.android.navigation.BaseNavigationActivity;
import co.torrolia.android.navigation.FragmentNavigator;
import co.torrolia.android.settings.account.SettingsCreateAccountFragment;

public class ProOfferAuthenticationActivity extends BaseNavigationActivity
    implements ComponentProvider<ActivityComponent> {

  private ActivityComponent presenter;
  FragmentNavigator navigator;

  /**
   * After the activity is recreated, the fragment manager puts the existing fragment back into the
   * container, so navigating only when the container is empty avoids stacking a second copy.
   */
  private void showCreateAccountIfNeeded() {
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if (fragment == null) {
      navigator.navigateTo(SettingsCreateAccountFragment.TAG, false);
    }
  }

  @Override public void onPostLoad() {
    setupViews();
  }

  @Override public ActivityComponent getComponent() {
    return presenter;
  }

  @Override public void finish() {
    super.finish();
    overridePendingTransition(R.anim.stay, R.anim.slide_in_down);
  }

  /**
   * Injection runs before super.onCreate, so navigator and the component are set before any
   * base-class setup and before showCreateAccountIfNeeded uses them.
   */
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    presenter = EntryPoints.getApplicationComponent(this).createActivityComponent(new ActivityModule(this));
    presenter.injectProOfferAuthenticationActivity(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pro_offer_authentication_activity);
    showCreateAccountIfNeeded();
  }

  @Override public AuthenticationEntryPoint getEntryPoint() {
    return AuthenticationEntryPoint.proSubscribe;
  }

  @Override public void setupViews() {
    setResult(RESULT_OK);

    finish();
  }
}
