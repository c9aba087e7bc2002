/*
 * Supplies an AccountsApi for injection: each get() takes a Retrofit from its provider and hands
 * it to NetworkModule.provideAccountsApi, which asks Retrofit to create the interface
 * implementation.
 */
package co.torrolia.android.network.f;

import co.torrolia.android.api.AccountsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class AccountsApiFactory implements Factory<AccountsApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AccountsApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountsApi get() {
    return provideAccountsApi(module, retrofitProvider.get());
  }

  public static AccountsApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new AccountsApiFactory(module, retrofitProvider);
  }

  public static AccountsApi provideAccountsApi(NetworkModule instance,
      Retrofit retrofit) {
    // A null from the module method makes checkNotNull throw NullPointerException with this
    // message, so callers of get() never receive null.
    return Preconditions.checkNotNull(instance.provideAccountsApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
