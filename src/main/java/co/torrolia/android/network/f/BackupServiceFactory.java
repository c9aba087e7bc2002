/*
 * Creates a BackupRepository from three injected dependencies: a DeviceSessionStore, a BackupApi
 * and a NoAuthenticationApi. Each get() draws one of each from its provider and forwards them to
 * NetworkModule.provideBackupService, which calls the repository constructor with them in the same
 * order.
 */
package co.torrolia.android.network.f;

import co.torrolia.android.api.BackupApi;
import co.torrolia.android.api.BackupRepository;
import co.torrolia.android.api.NoAuthenticationApi;
import co.torrolia.android.network.DeviceSessionStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BackupServiceFactory implements Factory<BackupRepository> {
  private final NetworkModule module;

  /**
   * Provides the DeviceSessionStore that goes first into the repository constructor.
   */
  private final Provider<DeviceSessionStore> networkConfigProvider;

  private final Provider<BackupApi> backupApiProvider;

  /**
   * Provides the NoAuthenticationApi, which the module receives under the parameter name
   * unauthenticatedApi.
   */
  private final Provider<NoAuthenticationApi> noAuthenticationApiProvider;

  public BackupServiceFactory(NetworkModule module,
      Provider<DeviceSessionStore> networkConfigProvider, Provider<BackupApi> backupApiProvider,
      Provider<NoAuthenticationApi> noAuthenticationApiProvider) {
    this.module = module;
    this.networkConfigProvider = networkConfigProvider;
    this.backupApiProvider = backupApiProvider;
    this.noAuthenticationApiProvider = noAuthenticationApiProvider;
  }

  @Override
  public BackupRepository get() {
    return provideBackupService(module, networkConfigProvider.get(), backupApiProvider.get(), noAuthenticationApiProvider.get());
  }

  public static BackupServiceFactory create(NetworkModule module,
      Provider<DeviceSessionStore> networkConfigProvider, Provider<BackupApi> backupApiProvider,
      Provider<NoAuthenticationApi> noAuthenticationApiProvider) {
    return new BackupServiceFactory(module, networkConfigProvider, backupApiProvider, noAuthenticationApiProvider);
  }

  public static BackupRepository provideBackupService(NetworkModule instance,
      DeviceSessionStore deviceSessionStore, BackupApi backupApi,
      NoAuthenticationApi unauthenticatedApi) {
    // The argument order here must match the module method: store, backup API, then
    // unauthenticated API, the same order the repository constructor takes; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(instance.provideBackupService(deviceSessionStore, backupApi, unauthenticatedApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
