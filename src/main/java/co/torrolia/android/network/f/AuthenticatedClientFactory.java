/*
 * Produces an OkHttpClient that carries an AuthInterceptor, by taking a base client and an
 * interceptor from their providers and passing both to NetworkModule.provideAuthenticatedClient.
 * That module method derives a new client from the base through newBuilder, so the base client is
 * left as it was.
 */
package co.torrolia.android.network.f;

import co.torrolia.android.network.interceptors.AuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class AuthenticatedClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AuthInterceptor> tokenInterceptorProvider;

  public AuthenticatedClientFactory(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider,
      Provider<AuthInterceptor> tokenInterceptorProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.tokenInterceptorProvider = tokenInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideAuthenticatedClient(module, okHttpClientProvider.get(), tokenInterceptorProvider.get());
  }

  public static AuthenticatedClientFactory create(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<AuthInterceptor> tokenInterceptorProvider) {
    return new AuthenticatedClientFactory(module, okHttpClientProvider, tokenInterceptorProvider);
  }

  public static OkHttpClient provideAuthenticatedClient(NetworkModule instance,
      OkHttpClient client, AuthInterceptor tokenInterceptor) {
    // The base client's interceptors are kept and the AuthInterceptor is appended after them, so
    // it runs last among the application interceptors; a null result throws NullPointerException
    // here.
    return Preconditions.checkNotNull(instance.provideAuthenticatedClient(client, tokenInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
