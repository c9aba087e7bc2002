/*
 * Static setters that write the session store, presenter, session manager and snackbar helper into
 * a ProfileInfoFragment's package-visible fields. injectNavigator stores a SessionManager, and
 * injectApiClient stores a DeviceSessionStore.
 */
package co.torrolia.android.settings.profile;

import co.torrolia.android.SessionManager;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.widget.SnackbarHelper;

public final class ProfileInfoFragmentInjector {
  public static void injectApiClient(ProfileInfoFragment instance, DeviceSessionStore apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectPresenter(ProfileInfoFragment instance, ProfileInfoPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectNavigator(ProfileInfoFragment instance, SessionManager navigator) {
    instance.navigator = navigator;
  }

  public static void injectMessenger(ProfileInfoFragment instance, SnackbarHelper messenger) {
    instance.messenger = messenger;
  }
}
