/*
 * Keeps the activity passed at construction and hands it to the activity-level providers.
 */
package co.torrolia.android.di.providers;

import androidx.appcompat.app.AppCompatActivity;

import co.torrolia.android.navigation.FragmentNavigator;

public class ActivityModule {

    private final AppCompatActivity getActivity;

    public ActivityModule(AppCompatActivity getActivity) {
        this.getActivity = getActivity;
    }

    AppCompatActivity getActivity() {
        return getActivity;
    }

    /**
     * Each call makes a new navigator over that same stored activity.
     */
    FragmentNavigator createNavigator(){
        return new FragmentNavigator(this.getActivity);
    }

}
