/*
 * Supplies a SnippetCutter, which MediaModule.createFfmpegExecutor builds from fourteen
 * dependencies: ffmpeg objects, storage stores, app services and a context. Each get() reads every
 * provider once and forwards the values, in a fixed order, to that method. The static
 * provideFfmpegExecutor rejects a null result, and the static create only stores the providers.
 * The fields and the constructor, create and provide parameter lists all share one order, which
 * must stay aligned with createFfmpegExecutor and the SnippetCutter constructor.
 */
package co.torrolia.android.di.providers;

import android.content.Context;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.BackgroundDialogManager;
import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.ffmpeg.FfmpegCommandBuilder;
import co.torrolia.android.ffmpeg.FfmpegRunner;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.inject.RatePrompter;
import co.torrolia.android.snippet2.SnippetFactory;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.MediaHashCache;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FfmpegExecutorProvider implements Factory<SnippetCutter> {
  private final MediaModule module;

  private final Provider<Context> contextProvider;

  /**
   * Provider of the FfmpegRunner, passed as the commandBuilder argument.
   */
  private final Provider<FfmpegRunner> commandBuilderProvider;

  /**
   * Provider of the FfmpegCommandBuilder, passed as the ffmpegJob argument; because the two types
   * differ, the compiler rejects a swap with the field above.
   */
  private final Provider<FfmpegCommandBuilder> ffmpegJobProvider;

  /**
   * Supplies the ProjectManager passed as projectsStore.
   */
  private final Provider<ProjectManager> projectsStoreProvider;

  private final Provider<AppFileStore> appFileStoreProvider;

  private final Provider<TimelineStore> timelineStoreProvider;

  private final Provider<MediaHashCache> hashCacheProvider;

  private final Provider<SnippetMetadataStore> metaDataStoreProvider;

  private final Provider<JsonDataMarshaller> jsonDataMarshallerProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<RemoteConfigManager> remoteConfigManagerProvider;

  private final Provider<BackgroundDialogManager> dialogManagerProvider;

  private final Provider<SnippetFactory> snippetFactoryProvider;

  /**
   * Provider of the RatePrompter, passed as the final injector argument.
   */
  private final Provider<RatePrompter> injectorProvider;

  /**
   * Only assigns fields; no provider is called here, so building the factory creates no
   * dependencies.
   */
  public FfmpegExecutorProvider(
      MediaModule module,
      Provider<Context> contextProvider,
      Provider<FfmpegRunner> commandBuilderProvider,
      Provider<FfmpegCommandBuilder> ffmpegJobProvider,
      Provider<ProjectManager> projectsStoreProvider,
      Provider<AppFileStore> appFileStoreProvider,
      Provider<TimelineStore> timelineStoreProvider,
      Provider<MediaHashCache> hashCacheProvider,
      Provider<SnippetMetadataStore> metaDataStoreProvider,
      Provider<JsonDataMarshaller> jsonDataMarshallerProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider,
      Provider<BackgroundDialogManager> dialogManagerProvider,
      Provider<SnippetFactory> snippetFactoryProvider,
      Provider<RatePrompter> injectorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.commandBuilderProvider = commandBuilderProvider;
    this.ffmpegJobProvider = ffmpegJobProvider;
    this.projectsStoreProvider = projectsStoreProvider;
    this.appFileStoreProvider = appFileStoreProvider;
    this.timelineStoreProvider = timelineStoreProvider;
    this.hashCacheProvider = hashCacheProvider;
    this.metaDataStoreProvider = metaDataStoreProvider;
    this.jsonDataMarshallerProvider = jsonDataMarshallerProvider;
    this.preferencesProvider = preferencesProvider;
    this.remoteConfigManagerProvider = remoteConfigManagerProvider;
    this.dialogManagerProvider = dialogManagerProvider;
    this.snippetFactoryProvider = snippetFactoryProvider;
    this.injectorProvider = injectorProvider;
  }

  @Override
  public SnippetCutter get() {
    // Arguments evaluate left to right, so on every call the providers run in field order, context
    // first and RatePrompter last; each call yields a fresh SnippetCutter because
    // createFfmpegExecutor always calls the constructor.
    return provideFfmpegExecutor(
        module,
        contextProvider.get(),
        commandBuilderProvider.get(),
        ffmpegJobProvider.get(),
        projectsStoreProvider.get(),
        appFileStoreProvider.get(),
        timelineStoreProvider.get(),
        hashCacheProvider.get(),
        metaDataStoreProvider.get(),
        jsonDataMarshallerProvider.get(),
        preferencesProvider.get(),
        remoteConfigManagerProvider.get(),
        dialogManagerProvider.get(),
        snippetFactoryProvider.get(),
        injectorProvider.get());
  }

  /**
   * Static equivalent of the constructor, with an identical parameter order.
   */
  public static FfmpegExecutorProvider create(
      MediaModule module,
      Provider<Context> contextProvider,
      Provider<FfmpegRunner> commandBuilderProvider,
      Provider<FfmpegCommandBuilder> ffmpegJobProvider,
      Provider<ProjectManager> projectsStoreProvider,
      Provider<AppFileStore> appFileStoreProvider,
      Provider<TimelineStore> timelineStoreProvider,
      Provider<MediaHashCache> hashCacheProvider,
      Provider<SnippetMetadataStore> metaDataStoreProvider,
      Provider<JsonDataMarshaller> jsonDataMarshallerProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider,
      Provider<BackgroundDialogManager> dialogManagerProvider,
      Provider<SnippetFactory> snippetFactoryProvider,
      Provider<RatePrompter> injectorProvider) {
    return new FfmpegExecutorProvider(
        module,
        contextProvider,
        commandBuilderProvider,
        ffmpegJobProvider,
        projectsStoreProvider,
        appFileStoreProvider,
        timelineStoreProvider,
        hashCacheProvider,
        metaDataStoreProvider,
        jsonDataMarshallerProvider,
        preferencesProvider,
        remoteConfigManagerProvider,
        dialogManagerProvider,
        snippetFactoryProvider,
        injectorProvider);
  }

  /**
   * Lets the cutter be built from values already in hand, without a factory instance; argument
   * positions match createFfmpegExecutor one for one.
   */
  public static SnippetCutter provideFfmpegExecutor(
      MediaModule instance,
      Context context,
      FfmpegRunner commandBuilder,
      FfmpegCommandBuilder ffmpegJob,
      ProjectManager projectsStore,
      AppFileStore appFileStore,
      TimelineStore timelineStore,
      MediaHashCache hashCache,
      SnippetMetadataStore metaDataStore,
      JsonDataMarshaller jsonDataMarshaller,
      AppPreferences preferences,
      RemoteConfigManager remoteConfigManager,
      BackgroundDialogManager dialogManager,
      SnippetFactory snippetFactory,
      RatePrompter injector) {
    // checkNotNull throws NullPointerException with the message if the module returns null, so
    // callers never receive a null SnippetCutter.
    return Preconditions.checkNotNull(
        instance.createFfmpegExecutor(
            context,
            commandBuilder,
            ffmpegJob,
            projectsStore,
            appFileStore,
            timelineStore,
            hashCache,
            metaDataStore,
            jsonDataMarshaller,
            preferences,
            remoteConfigManager,
            dialogManager,
            snippetFactory,
            injector),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
