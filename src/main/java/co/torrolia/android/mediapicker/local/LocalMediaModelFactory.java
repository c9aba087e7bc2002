/*
 * Builds a LocalMediaModel from a local media repository and app preferences. The repository type
 * lives in this package, so it needs no import. Each get call resolves both providers and passes
 * them to newInstance, which calls the model's constructor.
 */
package co.torrolia.android.mediapicker.local;

import javax.inject.Provider;

import co.torrolia.android.AppPreferences;
import dagger.internal.Factory;

public final class LocalMediaModelFactory implements Factory<LocalMediaModel> {
    private final Provider<LocalMediaRepository> localMediaRepositoryProvider;
    private final Provider<AppPreferences> appPreferencesProvider;

    public LocalMediaModelFactory(Provider<LocalMediaRepository> localMediaRepositoryProvider, Provider<AppPreferences> appPreferencesProvider) {
        this.localMediaRepositoryProvider = localMediaRepositoryProvider;
        this.appPreferencesProvider = appPreferencesProvider;
    }

    public static LocalMediaModelFactory create(Provider<LocalMediaRepository> localMediaRepositoryProvider, Provider<AppPreferences> appPreferencesProvider) {
        return new LocalMediaModelFactory(localMediaRepositoryProvider, appPreferencesProvider);
    }

    public static LocalMediaModel newInstance(LocalMediaRepository localMediaRepository, AppPreferences appPreferences) {
        return new LocalMediaModel(localMediaRepository, appPreferences);
    }

    @Override // javax.inject.Provider
    public LocalMediaModel get() {
        // The repository provider is resolved before the preferences provider. If it throws, the
        // preferences provider is never asked.
        return newInstance(this.localMediaRepositoryProvider.get(), this.appPreferencesProvider.get());
    }
}
