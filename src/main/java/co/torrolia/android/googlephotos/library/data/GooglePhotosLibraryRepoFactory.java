/*
 * Builds GooglePhotosLibraryRepo objects for Dagger from Providers of a MediaItemCache, a
 * PhotosApiCaller and a dispatcher provider. create only stores the providers. Each get() pulls
 * one value from every provider and passes them to newInstance, which forwards them to the repo
 * constructor in the same order.
 */
package co.torrolia.android.googlephotos.library.data;

import co.torrolia.android.common.dispatch.DispatcherProvider;
import co.torrolia.android.googlephotos.library.data.mediaitem.MediaItemCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GooglePhotosLibraryRepoFactory implements Factory<GooglePhotosLibraryRepo> {
  private final Provider<MediaItemCache> cacheProvider;

  private final Provider<PhotosApiCaller> downloadRepositoryProvider;

  private final Provider<DispatcherProvider> commonProvider;

  public GooglePhotosLibraryRepoFactory(Provider<MediaItemCache> cacheProvider,
      Provider<PhotosApiCaller> downloadRepositoryProvider, Provider<DispatcherProvider> commonProvider) {
    this.cacheProvider = cacheProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
    this.commonProvider = commonProvider;
  }

  public static GooglePhotosLibraryRepoFactory create(Provider<MediaItemCache> cacheProvider,
      Provider<PhotosApiCaller> downloadRepositoryProvider, Provider<DispatcherProvider> commonProvider) {
    return new GooglePhotosLibraryRepoFactory(cacheProvider, downloadRepositoryProvider, commonProvider);
  }

  /**
   * Lets a caller that already holds the three dependencies build a repo without Providers. The
   * second argument is the PhotosApiCaller, even though the field that supplies it in get() has a
   * different name.
   */
  public static GooglePhotosLibraryRepo newInstance(MediaItemCache cache,
      PhotosApiCaller downloadRepository, DispatcherProvider common) {
    return new GooglePhotosLibraryRepo(cache, downloadRepository, common);
  }

  @Override
  public GooglePhotosLibraryRepo get() {
    // Each call constructs a fresh repo instead of returning a stored one.
    return newInstance(cacheProvider.get(), downloadRepositoryProvider.get(), commonProvider.get());
  }
}
