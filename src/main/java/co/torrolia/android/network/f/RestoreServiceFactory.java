/*
 * Creates a RestoreRepository from a RestoreApi and a NoAuthenticationApi. Each is drawn from its
 * provider on every get() and passed to NetworkModule.provideRestoreService, which constructs the
 * repository with them in that order.
 */
package co.torrolia.android.network.f;

import co.torrolia.android.api.NoAuthenticationApi;
import co.torrolia.android.api.RestoreApi;
import co.torrolia.android.api.RestoreRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RestoreServiceFactory implements Factory<RestoreRepository> {
  private final NetworkModule module;

  private final Provider<RestoreApi> restoreApiProvider;

  /**
   * Yields the NoAuthenticationApi that the module receives under the name urlLessApi and passes
   * as the repository's second argument.
   */
  private final Provider<NoAuthenticationApi> noAuthenticationApiProvider;

  public RestoreServiceFactory(NetworkModule module, Provider<RestoreApi> restoreApiProvider,
      Provider<NoAuthenticationApi> noAuthenticationApiProvider) {
    this.module = module;
    this.restoreApiProvider = restoreApiProvider;
    this.noAuthenticationApiProvider = noAuthenticationApiProvider;
  }

  @Override
  public RestoreRepository get() {
    return provideRestoreService(module, restoreApiProvider.get(), noAuthenticationApiProvider.get());
  }

  public static RestoreServiceFactory create(NetworkModule module,
      Provider<RestoreApi> restoreApiProvider,
      Provider<NoAuthenticationApi> noAuthenticationApiProvider) {
    return new RestoreServiceFactory(module, restoreApiProvider, noAuthenticationApiProvider);
  }

  public static RestoreRepository provideRestoreService(NetworkModule instance,
      RestoreApi restoreApi, NoAuthenticationApi urlLessApi) {
    // A null repository makes checkNotNull throw NullPointerException instead of returning null to
    // the caller.
    return Preconditions.checkNotNull(instance.provideRestoreService(restoreApi, urlLessApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
