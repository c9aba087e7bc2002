/*
 * Supplies a UriExtractor by passing the AppFileStore from its provider to
 * ApplicationModule.createUriExtractor, which adds the application object itself; each get()
 * yields a new extractor, null-checked.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.helpers.uriextractor.UriExtractor;
import co.torrolia.android.projects.AppFileStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UriExtractorProvider implements Factory<UriExtractor> {
  private final ApplicationModule module;

  /**
   * Provides the AppFileStore that createUriExtractor receives as fileStore.
   */
  private final Provider<AppFileStore> sessionProvider;

  public UriExtractorProvider(
      ApplicationModule module, Provider<AppFileStore> sessionProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public UriExtractor get() {
    return provideUriExtractor(module, sessionProvider.get());
  }

  public static UriExtractorProvider create(
      ApplicationModule module, Provider<AppFileStore> sessionProvider) {
    return new UriExtractorProvider(module, sessionProvider);
  }

  public static UriExtractor provideUriExtractor(
      ApplicationModule instance, AppFileStore fileStore) {
    // The extractor's context comes from the module's stored application, not from this factory,
    // so only the file store is passed in.
    return Preconditions.checkNotNull(
        instance.createUriExtractor(fileStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
