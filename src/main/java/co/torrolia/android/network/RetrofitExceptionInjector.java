/*
 * Static setter that writes a Retrofit instance into a RetrofitException's retrofit field.
 */
package co.torrolia.android.network;

import retrofit2.Retrofit;

public final class RetrofitExceptionInjector {
  public static void setRetrofit(RetrofitException target, Retrofit retrofitProvider) {
    target.retrofit = retrofitProvider;
  }
}
