/*
 * A Dagger factory that builds a MusicSelectionModel from a session store, the music asset manager
 * and a Context. It holds the three providers, and get() asks each one for a value at call time
 * and passes them to newInstance. So every get() makes a separate model from whatever instances
 * the providers return then. create is equivalent to the constructor, and newInstance builds
 * directly from objects the caller already holds.
 */
package co.torrolia.android.mashing.music;

import android.content.Context;

import co.torrolia.android.mashing.music.assets.MusicAssetManager;
import co.torrolia.android.projects.SessionStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MusicSelectionModelFactory implements Factory<MusicSelectionModel> {
    /**
     * Providers are stored instead of instances, so the dependencies are not resolved until get()
     * runs.
     */
    private final Provider<SessionStore> repositoryProvider;

    private final Provider<MusicAssetManager> assetsProvider;

    private final Provider<Context> contextProvider;

    public MusicSelectionModelFactory(Provider<SessionStore> repositoryProvider,
                                      Provider<MusicAssetManager> assetsProvider, Provider<Context> contextProvider) {
        this.repositoryProvider = repositoryProvider;
        this.assetsProvider = assetsProvider;
        this.contextProvider = contextProvider;
    }

    public static MusicSelectionModelFactory create(Provider<SessionStore> repositoryProvider,
                                                    Provider<MusicAssetManager> assetsProvider, Provider<Context> contextProvider) {
        return new MusicSelectionModelFactory(repositoryProvider, assetsProvider, contextProvider);
    }

    public static MusicSelectionModel newInstance(SessionStore repository,
                                                  MusicAssetManager assets, Context context) {
        return new MusicSelectionModel(repository, assets, context);
    }

    /**
     * Each call resolves all three providers again and builds a new model; nothing is cached here.
     */
    @Override
    public MusicSelectionModel get() {
        return newInstance(repositoryProvider.get(), assetsProvider.get(), contextProvider.get());
    }
}
