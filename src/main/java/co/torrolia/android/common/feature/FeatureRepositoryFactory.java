package co.torrolia.android.common.feature;

import co.torrolia.android.common.dispatch.DispatcherProvider;
import co.torrolia.android.common.events.HasActivity;

import com.google.android.play.core.splitinstall.SplitInstallManager;

/**
 * Dagger factory for FeatureRepository with no caching of its own: every get() pulls one value
 * from each of three providers and constructs a new repository. create wraps the constructor, and
 * provideRepository builds a repository from values already in hand. The provider fields hold
 * HasActivity, SplitInstallManager and DispatcherProvider providers, in that order, whatever their
 * names say.
 */
public final class FeatureRepositoryFactory implements dagger.internal.Factory<FeatureRepository> {
  private final javax.inject.Provider<HasActivity> settingsProvider;
  private final javax.inject.Provider<SplitInstallManager> installManagerProvider;
  private final javax.inject.Provider<DispatcherProvider> preferencesProvider;

  public FeatureRepositoryFactory(javax.inject.Provider<HasActivity> settingsProvider, javax.inject.Provider<SplitInstallManager> installManagerProvider, javax.inject.Provider<DispatcherProvider> preferencesProvider) {
    this.settingsProvider = settingsProvider;
    this.installManagerProvider = installManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public FeatureRepository get() {
    // Providers are resolved in constructor order; whether they return fresh instances depends on
    // their own scopes.
    return provideRepository(settingsProvider.get(), installManagerProvider.get(), preferencesProvider.get());
  }

  public static FeatureRepositoryFactory create(javax.inject.Provider<HasActivity> settingsProvider, javax.inject.Provider<SplitInstallManager> installManagerProvider, javax.inject.Provider<DispatcherProvider> preferencesProvider) {
    return new FeatureRepositoryFactory(settingsProvider, installManagerProvider, preferencesProvider);
  }

  public static FeatureRepository provideRepository(HasActivity settingsProvider, SplitInstallManager installManagerProvider, DispatcherProvider preferencesProvider) {
    return new FeatureRepository(settingsProvider, installManagerProvider, preferencesProvider);
  }
}
