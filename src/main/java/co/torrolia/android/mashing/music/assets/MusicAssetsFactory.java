/*
 * Builds MusicAssetManager objects through the dagger.internal.Factory contract. A factory is made
 * with the constructor or with create and keeps six providers. Each get() takes one value from
 * every provider, in the order of the MusicAssetManager constructor's parameters, and hands them
 * to newInstance, which calls that constructor. The factory stores nothing else, so every get()
 * returns a new manager. Whether the dependencies are shared between managers depends only on what
 * the providers return.
 */
package co.torrolia.android.mashing.music.assets;

import android.content.Context;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.common.feature.FeatureRepository;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.SessionStore;

public final class MusicAssetsFactory implements dagger.internal.Factory<MusicAssetManager> {
    /**
     * The provider field names differ from their types; this one supplies the AppFileStore. Each
     * provider feeds the constructor argument of the matching type.
     */
    private final javax.inject.Provider<AppFileStore> dataSourceProvider;

    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<SessionStore> preferencesProvider;

    private final javax.inject.Provider<AppPreferences> settingsProvider;

    private final javax.inject.Provider<RemoteConfigManager> eventsProvider;

    private final javax.inject.Provider<FeatureRepository> featureRepositoryProvider;

    public MusicAssetsFactory(
            javax.inject.Provider<AppFileStore> dataSourceProvider, 
            javax.inject.Provider<Context> contextProvider, 
            javax.inject.Provider<SessionStore> preferencesProvider, 
            javax.inject.Provider<AppPreferences> settingsProvider, 
            javax.inject.Provider<RemoteConfigManager> eventsProvider, 
            javax.inject.Provider<FeatureRepository> featureRepositoryProvider) {
        this.dataSourceProvider = dataSourceProvider;
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
        this.settingsProvider = settingsProvider;
        this.eventsProvider = eventsProvider;
        this.featureRepositoryProvider = featureRepositoryProvider;
    }

    @Override
    public MusicAssetManager get() {
        return newInstance(
                dataSourceProvider.get(), contextProvider.get(), preferencesProvider.get(), settingsProvider.get(), eventsProvider.get(), featureRepositoryProvider.get());
    }

    /**
     * Static twin of the constructor; it adds no checks or caching.
     */
    public static MusicAssetsFactory create(
            javax.inject.Provider<AppFileStore> dataSourceProvider, 
            javax.inject.Provider<Context> contextProvider, 
            javax.inject.Provider<SessionStore> preferencesProvider, 
            javax.inject.Provider<AppPreferences> settingsProvider, 
            javax.inject.Provider<RemoteConfigManager> eventsProvider, 
            javax.inject.Provider<FeatureRepository> featureRepositoryProvider) {
        return new MusicAssetsFactory(dataSourceProvider, contextProvider, preferencesProvider, settingsProvider, eventsProvider, featureRepositoryProvider);
    }

    /** Proxies {@link MusicAssetManager#MusicAssetManager}. */
    public static MusicAssetManager newInstance(
            AppFileStore dataSource, Context context, SessionStore preferences, AppPreferences settings, RemoteConfigManager events, FeatureRepository featureRepository) {
        // Lets callers that already hold resolved dependencies build a manager without wrapping
        // them in providers.
        return new MusicAssetManager(dataSource, context, preferences, settings, events, featureRepository);
    }
}
