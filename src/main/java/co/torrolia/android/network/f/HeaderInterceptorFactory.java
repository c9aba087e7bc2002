/*
 * Supplies an AcceptLanguageInterceptor through NetworkModule.createHeaderInterceptor, which needs
 * no dependencies and builds a new interceptor on each call.
 */
package co.torrolia.android.network.f;

import co.torrolia.android.network.interceptors.AcceptLanguageInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HeaderInterceptorFactory implements Factory<AcceptLanguageInterceptor> {
  private final NetworkModule module;

  public HeaderInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public AcceptLanguageInterceptor get() {
    return provideHeaderInterceptor(module);
  }

  public static HeaderInterceptorFactory create(NetworkModule module) {
    return new HeaderInterceptorFactory(module);
  }

  public static AcceptLanguageInterceptor provideHeaderInterceptor(NetworkModule instance) {
    // Calls the module's createHeaderInterceptor; if that ever returned null, checkNotNull would
    // throw NullPointerException instead of passing null on.
    return Preconditions.checkNotNull(instance.createHeaderInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
