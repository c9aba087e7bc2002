/*
 * Builds DefaultGooglePhotosClient objects for Dagger from three Providers: an auth repo, an
 * access-token service and a dispatcher provider. create only stores the providers. Each later
 * get() asks every provider for a value and hands the values to newInstance, which calls the
 * client constructor in that same order.
 */
package co.torrolia.android.googlephotos.library.data;

import co.torrolia.android.common.dispatch.DispatcherProvider;
import co.torrolia.android.googlephotos.auth.GoogleAuthRepo;
import co.torrolia.android.googlephotos.auth.token.AccessTokenService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultGooglePhotosClientFactory implements Factory<DefaultGooglePhotosClient> {
  private final Provider<GoogleAuthRepo> authRepoProvider;

  private final Provider<AccessTokenService> tokenServiceProvider;

  private final Provider<DispatcherProvider> commonProvider;

  public DefaultGooglePhotosClientFactory(Provider<GoogleAuthRepo> authRepoProvider,
      Provider<AccessTokenService> tokenServiceProvider, Provider<DispatcherProvider> commonProvider) {
    this.authRepoProvider = authRepoProvider;
    this.tokenServiceProvider = tokenServiceProvider;
    this.commonProvider = commonProvider;
  }

  public static DefaultGooglePhotosClientFactory create(Provider<GoogleAuthRepo> authRepoProvider,
      Provider<AccessTokenService> tokenServiceProvider, Provider<DispatcherProvider> commonProvider) {
    return new DefaultGooglePhotosClientFactory(authRepoProvider, tokenServiceProvider, commonProvider);
  }

  /**
   * Builds a client directly from values the caller already has, with no providers involved. The
   * argument order must match the client constructor.
   */
  public static DefaultGooglePhotosClient newInstance(GoogleAuthRepo authRepo,
      AccessTokenService tokenService, DispatcherProvider common) {
    return new DefaultGooglePhotosClient(authRepo, tokenService, common);
  }

  @Override
  public DefaultGooglePhotosClient get() {
    // Nothing is cached here, so every call returns a new client.
    return newInstance(authRepoProvider.get(), tokenServiceProvider.get(), commonProvider.get());
  }
}
