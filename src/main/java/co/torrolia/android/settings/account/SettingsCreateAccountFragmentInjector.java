/*
 * Static setters that fill the fragment's package-private navigator, presenter and toaster fields,
 * so they must live in the fragment's package. Each field stays null until its setter runs, and
 * the fragment uses all three from onCreateView onward.
 */
package co.torrolia.android.settings.account;

import co.torrolia.android.navigation.FragmentNavigator;
import co.torrolia.android.widget.SnackbarHelper;

public final class SettingsCreateAccountFragmentInjector {

    public static void setNavigator(SettingsCreateAccountFragment settingsCreateAccountFragment, FragmentNavigator navigator) {
        settingsCreateAccountFragment.navigator = navigator;
    }

    public static void setPresenter(SettingsCreateAccountFragment settingsCreateAccountFragment, SettingsCreateAccountPresenter presenter) {
        settingsCreateAccountFragment.presenter = presenter;
    }

    public static void setToaster(SettingsCreateAccountFragment settingsCreateAccountFragment, SnackbarHelper toaster) {
        settingsCreateAccountFragment.toaster = toaster;
    }
}
