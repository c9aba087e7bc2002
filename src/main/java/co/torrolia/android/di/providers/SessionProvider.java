/*
 * Supplies a ResourcePreloader: each get() reads an AppFileStore and an AssetCopier from their
 * providers and passes both to ApplicationModule.createResourcePreloader. The result is
 * null-checked and is always a new instance, since that method calls the constructor.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.ResourcePreloader;
import co.torrolia.android.date.AssetCopier;
import co.torrolia.android.projects.AppFileStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionProvider implements Factory<ResourcePreloader> {
  private final ApplicationModule module;

  /**
   * Provider of the file store passed as the preloader's first argument.
   */
  private final Provider<AppFileStore> fileStoreProvider;

  private final Provider<AssetCopier> assetCopierProvider;

  public SessionProvider(
      ApplicationModule module,
      Provider<AppFileStore> fileStoreProvider,
      Provider<AssetCopier> assetCopierProvider) {
    this.module = module;
    this.fileStoreProvider = fileStoreProvider;
    this.assetCopierProvider = assetCopierProvider;
  }

  @Override
  public ResourcePreloader get() {
    // The file store is read before the asset copier because arguments evaluate left to right.
    return provideResourcePreloader(module, fileStoreProvider.get(), assetCopierProvider.get());
  }

  /**
   * Stores the providers without reading them.
   */
  public static SessionProvider create(
      ApplicationModule module,
      Provider<AppFileStore> fileStoreProvider,
      Provider<AssetCopier> assetCopierProvider) {
    return new SessionProvider(module, fileStoreProvider, assetCopierProvider);
  }

  public static ResourcePreloader provideResourcePreloader(
      ApplicationModule instance, AppFileStore appFileStore, AssetCopier assetCopier) {
    return Preconditions.checkNotNull(
        instance.createResourcePreloader(appFileStore, assetCopier),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
