/*
 * Supplies the AuthInterceptor by fetching a DeviceSessionStore from its provider and passing it
 * to NetworkModule.createTokenInterceptor, which constructs a new interceptor around that store on
 * every call.
 */
package co.torrolia.android.network.f;

import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.network.interceptors.AuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TokenInterceptorFactory implements Factory<AuthInterceptor> {
  private final NetworkModule module;

  /**
   * Yields the DeviceSessionStore the interceptor is built with.
   */
  private final Provider<DeviceSessionStore> networkConfigProvider;

  public TokenInterceptorFactory(NetworkModule module,
      Provider<DeviceSessionStore> networkConfigProvider) {
    this.module = module;
    this.networkConfigProvider = networkConfigProvider;
  }

  @Override
  public AuthInterceptor get() {
    return provideTokenInterceptor(module, networkConfigProvider.get());
  }

  public static TokenInterceptorFactory create(NetworkModule module,
      Provider<DeviceSessionStore> networkConfigProvider) {
    return new TokenInterceptorFactory(module, networkConfigProvider);
  }

  public static AuthInterceptor provideTokenInterceptor(NetworkModule instance,
      DeviceSessionStore deviceSessionStore) {
    // The resulting interceptor is what provideAuthenticatedClient appends to a base client; a
    // null throws NullPointerException.
    return Preconditions.checkNotNull(instance.createTokenInterceptor(deviceSessionStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
