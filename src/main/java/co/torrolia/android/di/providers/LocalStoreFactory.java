/*
 * Builds a MediaHashCache by calling ProvidersModule.provideLocalStore, which constructs a new
 * MediaHashCache around the given AppFileStore.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.MediaHashCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LocalStoreFactory implements Factory<MediaHashCache> {
  private final ProvidersModule providers;

  /**
   * Resolved on every get, so this cache shares a file store with the other stores only if this
   * provider returns the same instance.
   */
  private final Provider<AppFileStore> repositoryProvider;

  public LocalStoreFactory(
      ProvidersModule providers, Provider<AppFileStore> repositoryProvider) {
    this.providers = providers;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MediaHashCache get() {
    // Each call produces a new MediaHashCache, because the module method uses new.
    return provideLocalStore(providers, repositoryProvider.get());
  }

  public static LocalStoreFactory create(
      ProvidersModule providers, Provider<AppFileStore> repositoryProvider) {
    return new LocalStoreFactory(providers, repositoryProvider);
  }

  public static MediaHashCache provideLocalStore(ProvidersModule instance, AppFileStore repository) {
    // A null return raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideLocalStore(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
