/*
 * Produces a Retrofit by taking a builder and an OkHttpClient from their providers and letting
 * NetworkModule.provideRetrofit set the base URL and client on the builder and call build().
 */
package co.torrolia.android.network.f;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public RetrofitFactory(NetworkModule module, Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // The builder from its provider is changed before building, so if that provider hands out a
    // shared builder, the last client set on it applies to later builds.
    return provideRetrofit(module, retrofitBuilderProvider.get(), okHttpClientProvider.get());
  }

  public static RetrofitFactory create(NetworkModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new RetrofitFactory(module, retrofitBuilderProvider, okHttpClientProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule instance,
      Retrofit.Builder retrofitBuilder, OkHttpClient client) {
    // A null Retrofit throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideRetrofit(retrofitBuilder, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
