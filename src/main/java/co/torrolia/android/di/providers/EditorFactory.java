/*
 * Produces a SnippetVideoProcessor by resolving an AppFileStore, a VideoConverter and a
 * SnippetVideoMetadataStore and passing them to MediaModule.createFfmpegFrameSource.
 * ProcessorFactory in this package builds a VideoConverter from an AppFileStore and a
 * SnippetVideoMetadataStore too. So when both are wired, the processor and its converter depend on
 * the same two store types.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.progress.SnippetVideoProcessor;
import co.torrolia.android.progress.VideoConverter;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EditorFactory implements Factory<SnippetVideoProcessor> {
  /**
   * Module holding the construction method; it is kept for the factory's lifetime.
   */
  private final MediaModule mediaModule;

  private final Provider<AppFileStore> repositoryProvider;

  /**
   * Supplies the VideoConverter passed to createFfmpegFrameSource as its second argument.
   */
  private final Provider<VideoConverter> processorHelperProvider;

  private final Provider<SnippetVideoMetadataStore> storageProvider;

  public EditorFactory(
      MediaModule mediaModule,
      Provider<AppFileStore> repositoryProvider,
      Provider<VideoConverter> processorHelperProvider,
      Provider<SnippetVideoMetadataStore> storageProvider) {
    this.mediaModule = mediaModule;
    this.repositoryProvider = repositoryProvider;
    this.processorHelperProvider = processorHelperProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public SnippetVideoProcessor get() {
    // Resolves the three providers in declaration order on each call; this factory caches no
    // result.
    return provideEditor(
        mediaModule,
        repositoryProvider.get(),
        processorHelperProvider.get(),
        storageProvider.get());
  }

  public static EditorFactory create(
      MediaModule mediaModule,
      Provider<AppFileStore> repositoryProvider,
      Provider<VideoConverter> processorHelperProvider,
      Provider<SnippetVideoMetadataStore> storageProvider) {
    return new EditorFactory(
        mediaModule, repositoryProvider, processorHelperProvider, storageProvider);
  }

  public static SnippetVideoProcessor provideEditor(
      MediaModule instance,
      AppFileStore repository,
      VideoConverter processorHelper,
      SnippetVideoMetadataStore storage) {
    // A null from createFfmpegFrameSource becomes a NullPointerException with this message instead
    // of reaching consumers.
    return Preconditions.checkNotNull(instance.createFfmpegFrameSource(repository, processorHelper, storage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
