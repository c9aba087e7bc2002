/*
 * Supplies a BackupApi by taking a Retrofit from its provider on each get() and letting
 * NetworkModule.provideBackupApi create the interface implementation from it.
 */
package co.torrolia.android.network.f;

import co.torrolia.android.api.BackupApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class BackupApiFactory implements Factory<BackupApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public BackupApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BackupApi get() {
    return provideBackupApi(module, retrofitProvider.get());
  }

  public static BackupApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new BackupApiFactory(module, retrofitProvider);
  }

  public static BackupApi provideBackupApi(NetworkModule instance, Retrofit retrofit) {
    // The API inherits whatever base URL, client and converters the supplied Retrofit carries; a
    // null from the module throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideBackupApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
