/*
 * Supplies new MediaItemDownloadService objects, which take no dependencies. One stateless factory
 * is kept in a nested holder class that the JVM initialises once, on the first getInstance call.
 */
package co.torrolia.android.googlephotos.library.data.download;

import dagger.internal.Factory;

public final class MediaItemDownloadServiceFactory implements Factory<MediaItemDownloadService> {
  private static final class SingletonHolder {
    private static final MediaItemDownloadServiceFactory INSTANCE = new MediaItemDownloadServiceFactory();
  }

  public static MediaItemDownloadServiceFactory getInstance() {
    return MediaItemDownloadServiceFactory.SingletonHolder.INSTANCE;
  }

  public static MediaItemDownloadService newInstance() {
    return new MediaItemDownloadService();
  }

  @Override
  public MediaItemDownloadService get() {
    return newInstance();
  }
}
