/*
 * Produces a TimelineStore by calling ProvidersModule.provideSyncManager with eight dependencies:
 * a RemoteConfigManager, an AppFileStore, a MediaHashCache, the two snippet metadata stores, a
 * DeviceSessionStore, an FfmpegRunner and an FfmpegCommandBuilder. The constructor and create only
 * store the module and the providers, so nothing is resolved up front. get() resolves each
 * provider and passes the values to provideExportRepository. That method forwards them to the
 * module in the same order and rejects a null result.
 */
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

public final class ExportRepositoryFactory implements dagger.internal.Factory<TimelineStore> {
  private final ProvidersModule module;

  /**
   * Supplies the RemoteConfigManager, passed first as logger.
   */
  private final javax.inject.Provider<RemoteConfigManager> loggerProvider;

  private final javax.inject.Provider<AppFileStore> accountStoreProvider;

  /**
   * Supplies the MediaHashCache, the third argument.
   */
  private final javax.inject.Provider<MediaHashCache> profileStoreProvider;

  /**
   * Supplies the SnippetMetadataStore, the fourth argument.
   */
  private final javax.inject.Provider<SnippetMetadataStore> syncStoreProvider;

  /**
   * Supplies the SnippetVideoMetadataStore, the fifth argument.
   */
  private final javax.inject.Provider<SnippetVideoMetadataStore> mediaStoreProvider;

  /**
   * Supplies the DeviceSessionStore, the sixth argument.
   */
  private final javax.inject.Provider<DeviceSessionStore> networkClientProvider;

  /**
   * Supplies the FfmpegRunner, passed as encoder.
   */
  private final javax.inject.Provider<FfmpegRunner> encoderProvider;

  /**
   * Supplies the FfmpegCommandBuilder, passed as muxer in last position.
   */
  private final javax.inject.Provider<FfmpegCommandBuilder> muxerProvider;

  public ExportRepositoryFactory(ProvidersModule module,
      javax.inject.Provider<RemoteConfigManager> loggerProvider, javax.inject.Provider<AppFileStore> accountStoreProvider,
      javax.inject.Provider<MediaHashCache> profileStoreProvider,
      javax.inject.Provider<SnippetMetadataStore> syncStoreProvider,
      javax.inject.Provider<SnippetVideoMetadataStore> mediaStoreProvider,
      javax.inject.Provider<DeviceSessionStore> networkClientProvider,
      javax.inject.Provider<FfmpegRunner> encoderProvider, javax.inject.Provider<FfmpegCommandBuilder> muxerProvider) {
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
      javax.inject.Provider<RemoteConfigManager> loggerProvider, javax.inject.Provider<AppFileStore> accountStoreProvider,
      javax.inject.Provider<MediaHashCache> profileStoreProvider,
      javax.inject.Provider<SnippetMetadataStore> syncStoreProvider,
      javax.inject.Provider<SnippetVideoMetadataStore> mediaStoreProvider,
      javax.inject.Provider<DeviceSessionStore> networkClientProvider,
      javax.inject.Provider<FfmpegRunner> encoderProvider, javax.inject.Provider<FfmpegCommandBuilder> muxerProvider) {
    return new ExportRepositoryFactory(module, loggerProvider, accountStoreProvider, profileStoreProvider, syncStoreProvider, mediaStoreProvider, networkClientProvider, encoderProvider, muxerProvider);
  }

  /**
   * Parameters map one-to-one and in order onto provideSyncManager's arguments. If a parameter is
   * added or reordered, the call below and the argument list in get() must be changed to match.
   */
  public static TimelineStore provideExportRepository(ProvidersModule instance,
      RemoteConfigManager logger, AppFileStore appFileStore, MediaHashCache profileStore,
      SnippetMetadataStore syncStore, SnippetVideoMetadataStore mediaStore,
      DeviceSessionStore networkClient, FfmpegRunner encoder,
      FfmpegCommandBuilder muxer) {
    TimelineStore timelineStore = instance.provideSyncManager(logger, appFileStore, profileStore, syncStore, mediaStore, networkClient, encoder, muxer);
    // A null from the module becomes a NullPointerException with this message.
    dagger.internal.Preconditions.checkNotNull(timelineStore, "Cannot return null from a non-@Nullable @Provides method");
    return timelineStore;
  }

  @Override
  public TimelineStore get() {
    // Each call resolves all eight providers again, left to right, before the module runs. If any
    // provider throws, provideSyncManager is never reached.
    return provideExportRepository(module, loggerProvider.get(), accountStoreProvider.get(), profileStoreProvider.get(), syncStoreProvider.get(), mediaStoreProvider.get(), networkClientProvider.get(), encoderProvider.get(), muxerProvider.get());
  }
}
