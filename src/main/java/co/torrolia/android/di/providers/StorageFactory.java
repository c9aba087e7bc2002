/*
 * Builds a SnippetVideoMetadataStore by calling ProvidersModule.provideStorage, which wraps the
 * given AppFileStore in a new instance.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StorageFactory implements Factory<SnippetVideoMetadataStore> {
  private final ProvidersModule providers;

  /**
   * Resolved on every get, so this store shares a file store with ProjectManager and the other
   * stores only if the provider reuses one instance.
   */
  private final Provider<AppFileStore> repositoryProvider;

  public StorageFactory(
      ProvidersModule providers, Provider<AppFileStore> repositoryProvider) {
    this.providers = providers;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SnippetVideoMetadataStore get() {
    // Each call yields a new SnippetVideoMetadataStore, because the module method uses new.
    return provideStorage(providers, repositoryProvider.get());
  }

  public static StorageFactory create(
      ProvidersModule providers, Provider<AppFileStore> repositoryProvider) {
    return new StorageFactory(providers, repositoryProvider);
  }

  public static SnippetVideoMetadataStore provideStorage(
      ProvidersModule instance, AppFileStore repository) {
    // A null from provideStorage raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideStorage(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
