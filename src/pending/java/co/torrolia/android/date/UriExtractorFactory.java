package co.torrolia.android.date;

import h.a.a;

import co.torrolia.android.helpers.uriextractor.UriExtractor;

/**
 * Each get() call builds a new UriDateResolver around whatever uriExtractorProvider.get() returns
 * at that moment; no resolver is kept between calls.
 */
public final class UriExtractorFactory implements f.a.b<UriDateResolver> {
  private final a<UriExtractor> uriExtractorProvider;

  public UriExtractorFactory(a<UriExtractor> uriExtractorProvider) {
    this.uriExtractorProvider = uriExtractorProvider;
  }

  public static UriExtractorFactory provideInstance(a<UriExtractor> uriExtractorProvider) {
    return new UriExtractorFactory(uriExtractorProvider);
  }

  public static UriDateResolver create(UriExtractor uriExtractor) {
    return new UriDateResolver(uriExtractor);
  }

  @Override
  public UriDateResolver get() {
    return create(uriExtractorProvider.get());
  }
}
