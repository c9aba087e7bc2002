/*
 * Sets the viewModelFactory field on OurTeamActivity, which stays null there until this is called.
 */
package co.torrolia.android.settings.ourteam;

import co.torrolia.android.di.viewmodel.ViewModelFactory;

public final class OurTeamActivityInjector {

    public static void setComponent(OurTeamActivity ourTeamActivity, ViewModelFactory component) {
        ourTeamActivity.viewModelFactory = component;
    }
}
