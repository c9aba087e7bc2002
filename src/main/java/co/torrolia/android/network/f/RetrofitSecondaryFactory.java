/*
 * Produces a second Retrofit binding through NetworkModule.provideRetrofitWithClient. Like
 * provideRetrofit, that method sets the base URL from apiBaseUrl and the given client on the given
 * builder and then builds it.
 */
package co.torrolia.android.network.f;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class RetrofitSecondaryFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  /**
   * The OkHttpClient this provider yields decides how this Retrofit differs from the one
   * RetrofitFactory makes, since the module steps are the same.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public RetrofitSecondaryFactory(NetworkModule module, Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofitSecondary(module, retrofitBuilderProvider.get(), okHttpClientProvider.get());
  }

  public static RetrofitSecondaryFactory create(NetworkModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new RetrofitSecondaryFactory(module, retrofitBuilderProvider, okHttpClientProvider);
  }

  public static Retrofit provideRetrofitSecondary(NetworkModule instance,
      Retrofit.Builder retrofitBuilder, OkHttpClient client) {
    // A null Retrofit makes checkNotNull throw NullPointerException.
    return Preconditions.checkNotNull(instance.provideRetrofitWithClient(retrofitBuilder, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
