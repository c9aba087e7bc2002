/*
 * Supplies a RestoreApi by passing the Retrofit from its provider to
 * NetworkModule.provideRestoreApi, which asks Retrofit for the interface implementation.
 */
package co.torrolia.android.network.f;

import co.torrolia.android.api.RestoreApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class RestoreApiFactory implements Factory<RestoreApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RestoreApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RestoreApi get() {
    return provideRestoreApi(module, retrofitProvider.get());
  }

  public static RestoreApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RestoreApiFactory(module, retrofitProvider);
  }

  public static RestoreApi provideRestoreApi(NetworkModule instance, Retrofit retrofit) {
    // The API uses the base URL, client and converters of the supplied Retrofit; a null from the
    // module throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideRestoreApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
