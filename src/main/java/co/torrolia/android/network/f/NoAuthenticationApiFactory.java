/*
 * Supplies a NoAuthenticationApi by handing the Retrofit from its provider to
 * NetworkModule.provideNoAuthenticationApi, which creates the interface implementation.
 */
package co.torrolia.android.network.f;

import co.torrolia.android.api.NoAuthenticationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class NoAuthenticationApiFactory implements Factory<NoAuthenticationApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NoAuthenticationApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NoAuthenticationApi get() {
    // The client and base URL this API uses come entirely from the Retrofit bound to this
    // provider, since the module adds nothing of its own.
    return provideNoAuthenticationApi(module, retrofitProvider.get());
  }

  public static NoAuthenticationApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NoAuthenticationApiFactory(module, retrofitProvider);
  }

  public static NoAuthenticationApi provideNoAuthenticationApi(NetworkModule instance, Retrofit retrofit) {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideNoAuthenticationApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
