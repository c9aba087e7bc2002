/*
 * Dagger factory that builds a new UriDateResolver on each get, from the UriExtractor its provider
 * supplies; create builds one directly from a given extractor.
 */
package co.torrolia.android.date;

import javax.inject.Provider;

import co.torrolia.android.helpers.uriextractor.UriExtractor;

public final class UriExtractorFactory implements dagger.internal.Factory<UriDateResolver> {
  private final Provider<UriExtractor> uriExtractorProvider;

  public UriExtractorFactory(Provider<UriExtractor> uriExtractorProvider) {
    this.uriExtractorProvider = uriExtractorProvider;
  }

  public static UriExtractorFactory provideInstance(Provider<UriExtractor> uriExtractorProvider) {
    return new UriExtractorFactory(uriExtractorProvider);
  }

  public static UriDateResolver create(UriExtractor uriExtractor) {
    return new UriDateResolver(uriExtractor);
  }

  @Override
  public UriDateResolver get() {
    // The provider is asked on every call, so no resolver or extractor is kept here.
    return create(uriExtractorProvider.get());
  }
}
