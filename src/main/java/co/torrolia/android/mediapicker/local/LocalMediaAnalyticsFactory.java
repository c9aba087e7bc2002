/*
 * Builds LocalMediaAnalytics from app preferences, its only dependency. The preferences provider
 * is resolved on each get call and the result passed to the constructor through newInstance.
 */
package co.torrolia.android.mediapicker.local;

import javax.inject.Provider;

import co.torrolia.android.AppPreferences;
import dagger.internal.Factory;

public final class LocalMediaAnalyticsFactory implements Factory<LocalMediaAnalytics> {
    private final Provider<AppPreferences> appPreferencesProvider;

    public LocalMediaAnalyticsFactory(Provider<AppPreferences> appPreferencesProvider) {
        this.appPreferencesProvider = appPreferencesProvider;
    }

    public static LocalMediaAnalyticsFactory create(Provider<AppPreferences> appPreferencesProvider) {
        return new LocalMediaAnalyticsFactory(appPreferencesProvider);
    }

    public static LocalMediaAnalytics newInstance(AppPreferences appPreferences) {
        return new LocalMediaAnalytics(appPreferences);
    }

    @Override // javax.inject.Provider
    public LocalMediaAnalytics get() {
        // This factory keeps no instance between calls, so every call builds a new analytics
        // object.
        return newInstance(this.appPreferencesProvider.get());
    }
}
