/*
 * Static setters that place each injected dependency straight into the matching package-visible
 * @Inject field of SettingsFragment. The field names and types must stay in step with the
 * fragment, because the setters assign them directly. The injecting component calls them during
 * onAttach, before the fragment builds its views.
 */
package co.torrolia.android.settings;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.util.intercom.IntercomUtil;
import co.torrolia.android.widget.SnackbarHelper;

public final class SettingsFragmentMembersInjector {
    public static void injectPreferences(SettingsFragment instance, AppPreferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectNetworkClient(SettingsFragment instance, DeviceSessionStore networkClient) {
        instance.networkClient = networkClient;
    }

    public static void injectIntercomUtil(SettingsFragment instance, IntercomUtil intercomUtil) {
        instance.intercomUtil = intercomUtil;
    }

    public static void injectViewModel(SettingsFragment instance, SupportOptions viewModel) {
        instance.viewModel = viewModel;
    }

    public static void injectToaster(SettingsFragment instance, SnackbarHelper toaster) {
        instance.toaster = toaster;
    }
}
