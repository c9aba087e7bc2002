/*
 * Supplies a Retrofit.Builder that already has a client, by passing a builder and an OkHttpClient
 * from their providers to NetworkModule.attachClient. It returns a builder, not a Retrofit, so a
 * base URL still has to be set before build() can succeed.
 */
package co.torrolia.android.network.f;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class RetrofitWithClientFactory implements Factory<Retrofit.Builder> {
  private final NetworkModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public RetrofitWithClientFactory(NetworkModule module, Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // attachClient changes and returns the very builder it receives, so the result is the
    // provider's builder object itself, now carrying the client.
    return provideRetrofitBuilderWithClient(module, retrofitBuilderProvider.get(), okHttpClientProvider.get());
  }

  public static RetrofitWithClientFactory create(NetworkModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new RetrofitWithClientFactory(module, retrofitBuilderProvider, okHttpClientProvider);
  }

  public static Retrofit.Builder provideRetrofitBuilderWithClient(NetworkModule instance,
      Retrofit.Builder retrofitBuilder, OkHttpClient client) {
    return Preconditions.checkNotNull(instance.attachClient(retrofitBuilder, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
