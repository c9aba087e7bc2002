/*
 * Supplies an AppHeadersInterceptor through NetworkModule.createResponseInterceptor, which takes
 * no dependencies and constructs a new interceptor on each call.
 */
package co.torrolia.android.network.f;

import co.torrolia.android.network.interceptors.AppHeadersInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResponseInterceptorFactory implements Factory<AppHeadersInterceptor> {
  private final NetworkModule module;

  public ResponseInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public AppHeadersInterceptor get() {
    return provideResponseInterceptor(module);
  }

  public static ResponseInterceptorFactory create(NetworkModule module) {
    return new ResponseInterceptorFactory(module);
  }

  public static AppHeadersInterceptor provideResponseInterceptor(NetworkModule instance) {
    // This interceptor is the first one provideOkHttpClient adds to the base client; a null here
    // throws NullPointerException.
    return Preconditions.checkNotNull(instance.createResponseInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
