/*
 * Builds a LocalMediaRepository from six dependencies: an Android context, a URI date resolver,
 * local media analytics, app preferences, a remote config manager and a dispatcher provider. The
 * factory stores a provider for each one. On every get it resolves all six and passes them, in the
 * same order, to newInstance, which calls the repository's constructor.
 */
package co.torrolia.android.mediapicker.local;

import android.content.Context;

import javax.inject.Provider;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.common.dispatch.DispatcherProvider;
import co.torrolia.android.date.UriDateResolver;
import dagger.internal.Factory;

public final class LocalMediaRepositoryFactory implements Factory<LocalMediaRepository> {
    private final Provider<Context> contextProvider;
    private final Provider<UriDateResolver> uriDateResolverProvider;
    private final Provider<LocalMediaAnalytics> localMediaAnalyticsProvider;
    private final Provider<AppPreferences> appPreferencesProvider;
    private final Provider<RemoteConfigManager> remoteConfigManagerProvider;
    /**
     * Named for the type it yields: this is a Provider whose get returns a DispatcherProvider.
     */
    private final Provider<DispatcherProvider> dispatcherProvider;

    /**
     * Only stores the six providers, so building the factory never triggers a dependency lookup.
     */
    public LocalMediaRepositoryFactory(Provider<Context> contextProvider, Provider<UriDateResolver> uriDateResolverProvider, Provider<LocalMediaAnalytics> localMediaAnalyticsProvider, Provider<AppPreferences> appPreferencesProvider, Provider<RemoteConfigManager> remoteConfigManagerProvider, Provider<DispatcherProvider> dispatcherProvider) {
        this.contextProvider = contextProvider;
        this.uriDateResolverProvider = uriDateResolverProvider;
        this.localMediaAnalyticsProvider = localMediaAnalyticsProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.remoteConfigManagerProvider = remoteConfigManagerProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static LocalMediaRepositoryFactory create(Provider<Context> contextProvider, Provider<UriDateResolver> uriDateResolverProvider, Provider<LocalMediaAnalytics> localMediaAnalyticsProvider, Provider<AppPreferences> appPreferencesProvider, Provider<RemoteConfigManager> remoteConfigManagerProvider, Provider<DispatcherProvider> dispatcherProvider) {
        return new LocalMediaRepositoryFactory(contextProvider, uriDateResolverProvider, localMediaAnalyticsProvider, appPreferencesProvider, remoteConfigManagerProvider, dispatcherProvider);
    }

    /**
     * Parameter order mirrors the constructor. All six parameters have distinct types, so a
     * misordered call fails at compile time rather than silently swapping values.
     */
    public static LocalMediaRepository newInstance(Context context, UriDateResolver uriDateResolver, LocalMediaAnalytics localMediaAnalytics, AppPreferences appPreferences, RemoteConfigManager remoteConfigManager, DispatcherProvider dispatcherProvider) {
        return new LocalMediaRepository(context, uriDateResolver, localMediaAnalytics, appPreferences, remoteConfigManager, dispatcherProvider);
    }

    @Override // javax.inject.Provider
    public LocalMediaRepository get() {
        // Resolves the six providers left to right on each call. If one throws, the later ones are
        // not called and no repository is built.
        return newInstance(this.contextProvider.get(), this.uriDateResolverProvider.get(), this.localMediaAnalyticsProvider.get(), this.appPreferencesProvider.get(), this.remoteConfigManagerProvider.get(), this.dispatcherProvider.get());
    }
}
