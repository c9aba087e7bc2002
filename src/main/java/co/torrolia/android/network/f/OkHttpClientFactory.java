/*
 * Produces the base OkHttpClient by drawing a logging interceptor, an AppHeadersInterceptor and an
 * AcceptLanguageInterceptor from three providers and passing them to
 * NetworkModule.provideOkHttpClient. The module starts a fresh builder on every call, so each
 * get() returns a new client object.
 */
package co.torrolia.android.network.f;

import co.torrolia.android.network.interceptors.AcceptLanguageInterceptor;
import co.torrolia.android.network.interceptors.AppHeadersInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  /**
   * Yields the AppHeadersInterceptor, which the module adds to the client first.
   */
  private final Provider<AppHeadersInterceptor> responseInterceptorProvider;

  /**
   * Yields the AcceptLanguageInterceptor, added after the AppHeadersInterceptor.
   */
  private final Provider<AcceptLanguageInterceptor> headerInterceptorProvider;

  public OkHttpClientFactory(NetworkModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<AppHeadersInterceptor> responseInterceptorProvider,
      Provider<AcceptLanguageInterceptor> headerInterceptorProvider) {
    this.module = module;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    this.responseInterceptorProvider = responseInterceptorProvider;
    this.headerInterceptorProvider = headerInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // All three providers are called on each get(), in parameter order: logging, app headers, then
    // accept-language.
    return provideOkHttpClient(module, httpLoggingInterceptorProvider.get(), responseInterceptorProvider.get(), headerInterceptorProvider.get());
  }

  public static OkHttpClientFactory create(NetworkModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<AppHeadersInterceptor> responseInterceptorProvider,
      Provider<AcceptLanguageInterceptor> headerInterceptorProvider) {
    return new OkHttpClientFactory(module, httpLoggingInterceptorProvider, responseInterceptorProvider, headerInterceptorProvider);
  }

  public static OkHttpClient provideOkHttpClient(NetworkModule instance,
      HttpLoggingInterceptor httpLoggingInterceptor,
      AppHeadersInterceptor appHeadersInterceptor,
      AcceptLanguageInterceptor acceptLanguageInterceptor) {
    // A null client makes checkNotNull throw NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(httpLoggingInterceptor, appHeadersInterceptor, acceptLanguageInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
