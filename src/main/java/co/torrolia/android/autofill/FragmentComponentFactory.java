/*
 * Supplies PhotoLibraryAssetSelector instances, the type that AutoFillEngineFactory receives
 * through its fragmentComponentFactoryProvider. get() draws a UriExtractor and a
 * LocalMediaRepository from the two stored providers and hands them to the selector's constructor.
 * create wraps the constructor, and newFragmentComponent builds a selector directly from ready
 * objects.
 */
package co.torrolia.android.autofill;

import co.torrolia.android.helpers.uriextractor.UriExtractor;
import co.torrolia.android.mediapicker.local.LocalMediaRepository;

public final class FragmentComponentFactory implements dagger.internal.Factory<PhotoLibraryAssetSelector> {
  private final javax.inject.Provider<UriExtractor> uriExtractorProvider;

  private final javax.inject.Provider<LocalMediaRepository> localMediaRepositoryProvider;

  public FragmentComponentFactory(javax.inject.Provider<UriExtractor> uriExtractorProvider,
      javax.inject.Provider<LocalMediaRepository> localMediaRepositoryProvider) {
    this.uriExtractorProvider = uriExtractorProvider;
    this.localMediaRepositoryProvider = localMediaRepositoryProvider;
  }

  public static FragmentComponentFactory create(javax.inject.Provider<UriExtractor> uriExtractorProvider,
      javax.inject.Provider<LocalMediaRepository> localMediaRepositoryProvider) {
    return new FragmentComponentFactory(uriExtractorProvider, localMediaRepositoryProvider);
  }

  public static PhotoLibraryAssetSelector newFragmentComponent(UriExtractor uriExtractor,
      LocalMediaRepository localMediaRepository) {
    return new PhotoLibraryAssetSelector(uriExtractor, localMediaRepository);
  }

  @Override
  public PhotoLibraryAssetSelector get() {
    // The providers are queried in argument order, UriExtractor first, and a new selector is built
    // on every call.
    return newFragmentComponent(uriExtractorProvider.get(), localMediaRepositoryProvider.get());
  }
}
