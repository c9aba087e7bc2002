/*
 * Produces the AssetStore binding. On each get() it pulls a NoAuthenticationApi, AppPreferences
 * and AppFileStore from their providers, in that order, and passes them to
 * ApplicationModule.createApiClient, which builds an AssetFileCache. A null result from the module
 * becomes a NullPointerException and is never returned.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.api.NoAuthenticationApi;
import co.torrolia.android.api.assets.AssetStore;
import co.torrolia.android.projects.AppFileStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiProvider implements Factory<AssetStore> {
  private final ApplicationModule module;

  private final Provider<NoAuthenticationApi> noAuthenticationApiProvider;

  private final Provider<AppPreferences> prefsProvider;

  private final Provider<AppFileStore> appFileStoreProvider;

  public ApiProvider(
      ApplicationModule module,
      Provider<NoAuthenticationApi> noAuthenticationApiProvider,
      Provider<AppPreferences> prefsProvider,
      Provider<AppFileStore> appFileStoreProvider) {
    this.module = module;
    this.noAuthenticationApiProvider = noAuthenticationApiProvider;
    this.prefsProvider = prefsProvider;
    this.appFileStoreProvider = appFileStoreProvider;
  }

  @Override
  public AssetStore get() {
    // The three providers are read on every call, and createApiClient always calls a constructor,
    // so every get() returns a distinct AssetStore.
    return provideApiClient(
        module, noAuthenticationApiProvider.get(), prefsProvider.get(), appFileStoreProvider.get());
  }

  /**
   * Static counterpart of the constructor; it keeps the providers without calling them, so no
   * dependency is created until get() runs.
   */
  public static ApiProvider create(
      ApplicationModule module,
      Provider<NoAuthenticationApi> noAuthenticationApiProvider,
      Provider<AppPreferences> prefsProvider,
      Provider<AppFileStore> appFileStoreProvider) {
    return new ApiProvider(
        module, noAuthenticationApiProvider, prefsProvider, appFileStoreProvider);
  }

  public static AssetStore provideApiClient(
      ApplicationModule instance,
      NoAuthenticationApi noAuthenticationApi,
      AppPreferences preferences,
      AppFileStore appFileStore) {
    return Preconditions.checkNotNull(
        instance.createApiClient(noAuthenticationApi, preferences, appFileStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
