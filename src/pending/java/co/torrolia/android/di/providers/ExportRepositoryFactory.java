package co.torrolia.android.di.providers;

import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.ffmpeg.FfmpegCommandBuilder;
import co.torrolia.android.ffmpeg.FfmpegRunner;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.MediaHashCache;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;
import co.torrolia.android.projects.TimelineStore;

/**
 * Supplies TimelineStore through ProvidersModule.provideSyncManager. With eight providers,
 * including both ffmpeg types and the device session store, it has the most inputs of these
 * factories.
 */
public final class ExportRepositoryFactory implements f.a.b<TimelineStore> {
  private final ProvidersModule module;

  private final h.a.a<RemoteConfigManager> loggerProvider;

  private final h.a.a<AppFileStore> accountStoreProvider;

  private final h.a.a<MediaHashCache> profileStoreProvider;

  private final h.a.a<SnippetMetadataStore> syncStoreProvider;

  private final h.a.a<SnippetVideoMetadataStore> mediaStoreProvider;

  private final h.a.a<DeviceSessionStore> networkClientProvider;

  private final h.a.a<FfmpegRunner> encoderProvider;

  private final h.a.a<FfmpegCommandBuilder> muxerProvider;

  public ExportRepositoryFactory(ProvidersModule module,
      h.a.a<RemoteConfigManager> loggerProvider, h.a.a<AppFileStore> accountStoreProvider,
      h.a.a<MediaHashCache> profileStoreProvider,
      h.a.a<SnippetMetadataStore> syncStoreProvider,
      h.a.a<SnippetVideoMetadataStore> mediaStoreProvider,
      h.a.a<DeviceSessionStore> networkClientProvider,
      h.a.a<FfmpegRunner> encoderProvider, h.a.a<FfmpegCommandBuilder> muxerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.accountStoreProvider = accountStoreProvider;
    this.profileStoreProvider = profileStoreProvider;
    this.syncStoreProvider = syncStoreProvider;
    this.mediaStoreProvider = mediaStoreProvider;
    this.networkClientProvider = networkClientProvider;
    this.encoderProvider = encoderProvider;
    this.muxerProvider = muxerProvider;
  }

  public static ExportRepositoryFactory create(ProvidersModule module,
      h.a.a<RemoteConfigManager> loggerProvider, h.a.a<AppFileStore> accountStoreProvider,
      h.a.a<MediaHashCache> profileStoreProvider,
      h.a.a<SnippetMetadataStore> syncStoreProvider,
      h.a.a<SnippetVideoMetadataStore> mediaStoreProvider,
      h.a.a<DeviceSessionStore> networkClientProvider,
      h.a.a<FfmpegRunner> encoderProvider, h.a.a<FfmpegCommandBuilder> muxerProvider) {
    return new ExportRepositoryFactory(module, loggerProvider, accountStoreProvider, profileStoreProvider, syncStoreProvider, mediaStoreProvider, networkClientProvider, encoderProvider, muxerProvider);
  }

  /**
   * Parameter order follows provideSyncManager: remote config, file store, hash cache, the two
   * snippet stores, device session store, runner, then command builder. Keep it in step if that
   * signature changes.
   */
  public static TimelineStore provideExportRepository(ProvidersModule instance,
      RemoteConfigManager logger, AppFileStore appFileStore, MediaHashCache profileStore,
      SnippetMetadataStore syncStore, SnippetVideoMetadataStore mediaStore,
      DeviceSessionStore networkClient, FfmpegRunner encoder,
      FfmpegCommandBuilder muxer) {
    TimelineStore timelineStore = instance.provideSyncManager(logger, appFileStore, profileStore, syncStore, mediaStore, networkClient, encoder, muxer);
    f.a.d_2.c(timelineStore, "Cannot return null from a non-@Nullable @Provides method");
    return timelineStore;
  }

  @Override
  public TimelineStore get() {
    // All eight providers are resolved in order before the module runs. If a later one throws, the
    // earlier ones have already been resolved.
    return provideExportRepository(module, loggerProvider.get(), accountStoreProvider.get(), profileStoreProvider.get(), syncStoreProvider.get(), mediaStoreProvider.get(), networkClientProvider.get(), encoderProvider.get(), muxerProvider.get());
  }
}
