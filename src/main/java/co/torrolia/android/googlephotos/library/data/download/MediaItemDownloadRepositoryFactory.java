/*
 * Builds MediaItemDownloadRepository objects for Dagger from Providers of a download service, a
 * dispatcher provider and an Android Context. create only stores the providers. Each get() reads
 * all three providers and passes the values through newInstance into the repository constructor,
 * service first and Context last.
 */
package co.torrolia.android.googlephotos.library.data.download;

import android.content.Context;

import co.torrolia.android.common.dispatch.DispatcherProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaItemDownloadRepositoryFactory implements Factory<MediaItemDownloadRepository> {
  private final Provider<MediaItemDownloadService> serviceProvider;

  private final Provider<DispatcherProvider> commonProvider;

  private final Provider<Context> contextProvider;

  public MediaItemDownloadRepositoryFactory(Provider<MediaItemDownloadService> serviceProvider,
      Provider<DispatcherProvider> commonProvider, Provider<Context> contextProvider) {
    this.serviceProvider = serviceProvider;
    this.commonProvider = commonProvider;
    this.contextProvider = contextProvider;
  }

  public static MediaItemDownloadRepositoryFactory create(
      Provider<MediaItemDownloadService> serviceProvider, Provider<DispatcherProvider> commonProvider,
      Provider<Context> contextProvider) {
    return new MediaItemDownloadRepositoryFactory(serviceProvider, commonProvider, contextProvider);
  }

  /**
   * Builds a repository directly from ready values. The parameter order (service, dispatcher,
   * context) must stay aligned with the repository constructor.
   */
  public static MediaItemDownloadRepository newInstance(MediaItemDownloadService service,
      DispatcherProvider common, Context context) {
    return new MediaItemDownloadRepository(service, common, context);
  }

  @Override
  public MediaItemDownloadRepository get() {
    return newInstance(serviceProvider.get(), commonProvider.get(), contextProvider.get());
  }
}
