/*
 * Builds a SnippetMetadataStore by calling ProvidersModule.provideMediaStore, which wraps the
 * given AppFileStore in a new SnippetMetadataStore.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.SnippetMetadataStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MediaStoreFactory implements Factory<SnippetMetadataStore> {
  private final ProvidersModule providers;

  /**
   * Resolved per get, so this store sees the same AppFileStore as its sibling stores only if the
   * provider hands out a shared instance.
   */
  private final Provider<AppFileStore> repositoryProvider;

  public MediaStoreFactory(
      ProvidersModule providers, Provider<AppFileStore> repositoryProvider) {
    this.providers = providers;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SnippetMetadataStore get() {
    // Each call produces a new SnippetMetadataStore, because the module method uses new.
    return provideMediaStore(providers, repositoryProvider.get());
  }

  public static MediaStoreFactory create(
      ProvidersModule providers, Provider<AppFileStore> repositoryProvider) {
    return new MediaStoreFactory(providers, repositoryProvider);
  }

  public static SnippetMetadataStore provideMediaStore(
      ProvidersModule instance, AppFileStore repository) {
    // A null from provideMediaStore becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideMediaStore(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
