/*
 * Supplies a SessionsApi by handing the Retrofit from its provider to
 * NetworkModule.provideSessionsApi, which creates the interface implementation.
 */
package co.torrolia.android.network.f;

import co.torrolia.android.api.SessionsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class SessionsApiFactory implements Factory<SessionsApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SessionsApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SessionsApi get() {
    return provideSessionsApi(module, retrofitProvider.get());
  }

  public static SessionsApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new SessionsApiFactory(module, retrofitProvider);
  }

  public static SessionsApi provideSessionsApi(NetworkModule instance, Retrofit retrofit) {
    // The API inherits the Retrofit's base URL, client and converters; if the module returned
    // null, checkNotNull would throw NullPointerException.
    return Preconditions.checkNotNull(instance.provideSessionsApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
