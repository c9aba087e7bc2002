/*
 * A Dagger factory that builds a BitmapGenerator from a Context and an AppFileStore. It pulls both
 * from providers each time get() is called.
 */
package co.torrolia.android.mediacodec.core;

import android.content.Context;

import co.torrolia.android.projects.AppFileStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MashingCoreFactory implements Factory<BitmapGenerator> {
  private final Provider<Context> contextProvider;

  private final Provider<AppFileStore> playerProvider;

  public MashingCoreFactory(Provider<Context> contextProvider,
      Provider<AppFileStore> playerProvider) {
    this.contextProvider = contextProvider;
    this.playerProvider = playerProvider;
  }

  @Override
  public BitmapGenerator get() {
    // Queries both providers anew and constructs a new BitmapGenerator on each call. Nothing is
    // cached.
    return newInstance(contextProvider.get(), playerProvider.get());
  }

  public static MashingCoreFactory create(Provider<Context> contextProvider,
      Provider<AppFileStore> playerProvider) {
    return new MashingCoreFactory(contextProvider, playerProvider);
  }

  /**
   * Skips the providers for callers that already hold both arguments.
   */
  public static BitmapGenerator newInstance(Context context, AppFileStore projectManager) {
    return new BitmapGenerator(context, projectManager);
  }
}
