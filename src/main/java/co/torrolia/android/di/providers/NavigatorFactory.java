/*
 * Dagger factory that gets an InputValidator from ActivityModule2.createNavigator for the activity
 * its provider supplies. It throws NullPointerException if null comes back.
 */
package co.torrolia.android.di.providers;

import androidx.appcompat.app.AppCompatActivity;

import co.torrolia.android.date.InputValidator;

public final class NavigatorFactory implements dagger.internal.Factory<InputValidator> {
    private final ActivityModule2 module;

    private final javax.inject.Provider<AppCompatActivity> activityProvider;

    public NavigatorFactory(ActivityModule2 module, javax.inject.Provider<AppCompatActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public InputValidator get() {
        // The activity is fetched again on each call. Because createNavigator always constructs
        // one, every get() yields a new InputValidator.
        return provideNavigator(module, activityProvider.get());
    }

    public static InputValidator provideNavigator(ActivityModule2 instance, AppCompatActivity activity) {
        InputValidator validator = instance.createNavigator(activity);
        dagger.internal.Preconditions.checkNotNull(validator, "Cannot return null from a non-@Nullable @Provides method");
        return validator;
    }
}
