/*
 * Builds MusicFeatureModel objects through the dagger.internal.Factory contract. It keeps five
 * providers, given to the constructor or to create. Each get() draws one value from each provider,
 * including a MusicAssetManager from modelProvider, and passes them to newInstance. newInstance
 * calls the MusicFeatureModel constructor, so every get() returns a new model.
 */
package co.torrolia.android.mashing.music.assets;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.common.feature.FeatureRepository;
import co.torrolia.android.common.network.ConnectionLiveData;

public final class MusicFeatureModelFactory implements dagger.internal.Factory<MusicFeatureModel> {
    private final javax.inject.Provider<FeatureRepository> featureRepositoryProvider;

    /**
     * Supplies the MusicAssetManager argument, whatever the field is called. The model gets
     * whichever manager this provider returns at get() time.
     */
    private final javax.inject.Provider<MusicAssetManager> modelProvider;

    private final javax.inject.Provider<AppPreferences> settingsProvider;

    private final javax.inject.Provider<RemoteConfigManager> eventsProvider;

    private final javax.inject.Provider<ConnectionLiveData> connectionProvider;

    public MusicFeatureModelFactory(
            javax.inject.Provider<FeatureRepository> featureRepositoryProvider, 
            javax.inject.Provider<MusicAssetManager> modelProvider, 
            javax.inject.Provider<AppPreferences> settingsProvider, 
            javax.inject.Provider<RemoteConfigManager> eventsProvider, 
            javax.inject.Provider<ConnectionLiveData> connectionProvider) {
        this.featureRepositoryProvider = featureRepositoryProvider;
        this.modelProvider = modelProvider;
        this.settingsProvider = settingsProvider;
        this.eventsProvider = eventsProvider;
        this.connectionProvider = connectionProvider;
    }

    @Override
    public MusicFeatureModel get() {
        // Arguments follow the MusicFeatureModel constructor's order: feature repository, asset
        // manager, preferences, remote config, then connection.
        return newInstance(
                featureRepositoryProvider.get(), modelProvider.get(), settingsProvider.get(), eventsProvider.get(), connectionProvider.get());
    }

    /**
     * Static equivalent of the constructor with no extra logic.
     */
    public static MusicFeatureModelFactory create(
            javax.inject.Provider<FeatureRepository> featureRepositoryProvider, 
            javax.inject.Provider<MusicAssetManager> modelProvider, 
            javax.inject.Provider<AppPreferences> settingsProvider, 
            javax.inject.Provider<RemoteConfigManager> eventsProvider, 
            javax.inject.Provider<ConnectionLiveData> connectionProvider) {
        return new MusicFeatureModelFactory(featureRepositoryProvider, modelProvider, settingsProvider, eventsProvider, connectionProvider);
    }

    /** Proxies {@link MusicFeatureModel#MusicFeatureModel}. */
    public static MusicFeatureModel newInstance(
            FeatureRepository featureRepository, MusicAssetManager model, AppPreferences settings, RemoteConfigManager events, ConnectionLiveData connection) {
        // Direct construction path for callers that already hold resolved dependencies rather than
        // providers.
        return new MusicFeatureModel(featureRepository, model, settings, events, connection);
    }
}
