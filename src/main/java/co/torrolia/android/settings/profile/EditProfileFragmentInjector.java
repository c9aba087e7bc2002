/*
 * Static setters that place each dependency into the matching package-visible field of an
 * EditProfileFragment. injectNavigator stores an InputValidator, and injectApiClient stores a
 * DeviceSessionStore in the apiService field.
 */
package co.torrolia.android.settings.profile;

import co.torrolia.android.date.InputValidator;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.widget.SnackbarHelper;

public final class EditProfileFragmentInjector {
  public static void injectApiClient(EditProfileFragment instance, DeviceSessionStore apiService) {
    instance.apiService = apiService;
  }

  public static void injectNavigator(EditProfileFragment instance, InputValidator validator) {
    instance.validator = validator;
  }

  public static void injectPresenter(EditProfileFragment instance, EditProfilePresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectToaster(EditProfileFragment instance, SnackbarHelper messenger) {
    instance.toaster = messenger;
  }
}
