/*
 * Assigns the backers activity's package-private viewModelFactory field, which stays null until
 * this runs.
 */
package co.torrolia.android.settings.backers;

import co.torrolia.android.di.viewmodel.ViewModelFactory;

public final class KickstarterBackersActivityInjector {

    public static void setComponent(KickstarterBackersActivity kickstarterBackersActivity, ViewModelFactory component) {
        kickstarterBackersActivity.viewModelFactory = component;
    }
}
