/*
 * Builds a VideoConverter by resolving an AppFileStore, a SnippetCutter and a
 * SnippetVideoMetadataStore and passing them to MediaModule.createVideoConverter. EditorFactory
 * takes a VideoConverter along with the same two stores. So the converter built here sits between
 * the cutter and the SnippetVideoProcessor when both factories are wired together.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.progress.VideoConverter;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProcessorFactory implements Factory<VideoConverter> {
  private final MediaModule mediaModule;

  private final Provider<AppFileStore> repositoryProvider;

  /**
   * Supplies the SnippetCutter passed to createVideoConverter as its middle argument.
   */
  private final Provider<SnippetCutter> ffmpegEngineProvider;

  private final Provider<SnippetVideoMetadataStore> storageProvider;

  public ProcessorFactory(
      MediaModule mediaModule,
      Provider<AppFileStore> repositoryProvider,
      Provider<SnippetCutter> ffmpegEngineProvider,
      Provider<SnippetVideoMetadataStore> storageProvider) {
    this.mediaModule = mediaModule;
    this.repositoryProvider = repositoryProvider;
    this.ffmpegEngineProvider = ffmpegEngineProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public VideoConverter get() {
    // Every get resolves all three providers again; any caching lies in the providers, not here.
    return provideProcessor(
        mediaModule,
        repositoryProvider.get(),
        ffmpegEngineProvider.get(),
        storageProvider.get());
  }

  public static ProcessorFactory create(
      MediaModule mediaModule,
      Provider<AppFileStore> repositoryProvider,
      Provider<SnippetCutter> ffmpegEngineProvider,
      Provider<SnippetVideoMetadataStore> storageProvider) {
    return new ProcessorFactory(
        mediaModule, repositoryProvider, ffmpegEngineProvider, storageProvider);
  }

  /**
   * The arguments go to createVideoConverter in the same order. A null result raises
   * NullPointerException with the shown message.
   */
  public static VideoConverter provideProcessor(MediaModule instance, AppFileStore repository,
      SnippetCutter ffmpegEngine, SnippetVideoMetadataStore storage) {
    return Preconditions.checkNotNull(instance.createVideoConverter(repository, ffmpegEngine, storage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
