/*
 * Builds a SessionStore by resolving an AppFileStore and a DeviceSessionStore from their providers
 * and passing them to ProvidersModule.provideAccountStore. The instance get path and the static
 * provideAccountStore end in the same module call. A caller that already holds the two values can
 * call the static method and skip the providers.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.SessionStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccountStoreFactory implements Factory<SessionStore> {
  private final ProvidersModule providers;

  private final Provider<AppFileStore> repositoryProvider;

  private final Provider<DeviceSessionStore> networkClientProvider;

  public AccountStoreFactory(
      ProvidersModule providers,
      Provider<AppFileStore> repositoryProvider,
      Provider<DeviceSessionStore> networkClientProvider) {
    this.providers = providers;
    this.repositoryProvider = repositoryProvider;
    this.networkClientProvider = networkClientProvider;
  }

  @Override
  public SessionStore get() {
    // Both providers are asked again on every call, so whether stores share dependencies depends
    // on how those providers are scoped.
    return provideAccountStore(providers, repositoryProvider.get(), networkClientProvider.get());
  }

  public static AccountStoreFactory create(
      ProvidersModule providers,
      Provider<AppFileStore> repositoryProvider,
      Provider<DeviceSessionStore> networkClientProvider) {
    return new AccountStoreFactory(providers, repositoryProvider, networkClientProvider);
  }

  public static SessionStore provideAccountStore(
      ProvidersModule instance, AppFileStore repository, DeviceSessionStore networkClient) {
    // checkNotNull turns a null from the module into a NullPointerException carrying this message,
    // so callers never receive null.
    return Preconditions.checkNotNull(instance.provideAccountStore(repository, networkClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
