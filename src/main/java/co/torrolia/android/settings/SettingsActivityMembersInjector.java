/*
 * Assigns the injected FragmentNavigator directly into the activity's package-visible navigator
 * field.
 */
package co.torrolia.android.settings;

import co.torrolia.android.navigation.FragmentNavigator;

public final class SettingsActivityMembersInjector {
    public static void injectNavigator(SettingsActivity instance, FragmentNavigator navigator) {
        instance.navigator = navigator;
    }
}
