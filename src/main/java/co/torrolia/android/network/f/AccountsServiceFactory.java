/*
 * Builds an AccountsService on each get() by drawing one instance from each of four providers and
 * passing them, in a fixed order, to NetworkModule.provideAccountsService, which calls the service
 * constructor directly. The static create and provideAccountsService methods let callers use this
 * either as a factory object or as a plain function taking ready-made dependencies.
 */
package co.torrolia.android.network.f;

import co.torrolia.android.api.AccountsApi;
import co.torrolia.android.api.AccountsService;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccountsServiceFactory implements Factory<AccountsService> {
  private final NetworkModule module;

  private final Provider<AccountsApi> accountsApiProvider;

  /**
   * Yields the DeviceSessionStore that becomes the service's second constructor argument.
   */
  private final Provider<DeviceSessionStore> networkConfigProvider;

  /**
   * Yields the SessionManager passed as the service's third argument.
   */
  private final Provider<SessionManager> accountStoreProvider;

  /**
   * Yields the AppFileStore passed as the service's fourth argument.
   */
  private final Provider<AppFileStore> sessionStoreProvider;

  public AccountsServiceFactory(NetworkModule module,
      Provider<AccountsApi> accountsApiProvider, Provider<DeviceSessionStore> networkConfigProvider,
      Provider<SessionManager> accountStoreProvider,
      Provider<AppFileStore> sessionStoreProvider) {
    this.module = module;
    this.accountsApiProvider = accountsApiProvider;
    this.networkConfigProvider = networkConfigProvider;
    this.accountStoreProvider = accountStoreProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public AccountsService get() {
    // The providers are called left to right on every get(), so any provider that creates new
    // objects does so again for each service built here.
    return provideAccountsService(module, accountsApiProvider.get(), networkConfigProvider.get(), accountStoreProvider.get(), sessionStoreProvider.get());
  }

  public static AccountsServiceFactory create(NetworkModule module,
      Provider<AccountsApi> accountsApiProvider, Provider<DeviceSessionStore> networkConfigProvider,
      Provider<SessionManager> accountStoreProvider,
      Provider<AppFileStore> sessionStoreProvider) {
    return new AccountsServiceFactory(module, accountsApiProvider, networkConfigProvider, accountStoreProvider, sessionStoreProvider);
  }

  public static AccountsService provideAccountsService(NetworkModule instance,
      AccountsApi accountsApi, DeviceSessionStore deviceSessionStore,
      SessionManager accountStore, AppFileStore sessionStore) {
    return Preconditions.checkNotNull(instance.provideAccountsService(accountsApi, deviceSessionStore, accountStore, sessionStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
