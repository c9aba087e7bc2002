/*
 * Supplies a ConnectionLiveData built around an Android Context taken from its provider, leaving
 * construction to NetworkModule.provideConnectionLiveData.
 */
package co.torrolia.android.network.f;

import android.content.Context;

import co.torrolia.android.common.network.ConnectionLiveData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConnectionLiveDataFactory implements Factory<ConnectionLiveData> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public ConnectionLiveDataFactory(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectionLiveData get() {
    // Each call fetches a Context, and the module constructs a new ConnectionLiveData around it,
    // so two calls on this factory give two distinct objects.
    return provideConnectionLiveData(module, contextProvider.get());
  }

  public static ConnectionLiveDataFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new ConnectionLiveDataFactory(module, contextProvider);
  }

  public static ConnectionLiveData provideConnectionLiveData(NetworkModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideConnectionLiveData(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
