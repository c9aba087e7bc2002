package co.torrolia.android.day;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.common.dispatch.DispatcherProvider;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;

import f.a.b;

import h.a.a;

/**
 * Each holder field is paired with its type by position, not by name. For example,
 * settingsProvider holds the TimelineStore holder and configProvider holds the DispatcherProvider
 * holder.
 */
public final class DayFragmentModelFactory implements b<DayFragmentModel> {
  private final a<SnippetCutter> ffmpegProvider;
  private final a<ProjectManager> repositoryProvider;
  private final a<TimelineStore> settingsProvider;
  private final a<SnippetMetadataStore> mediaProvider;
  private final a<AppPreferences> preferencesProvider;
  private final a<DispatcherProvider> configProvider;

  public DayFragmentModelFactory(
      a<SnippetCutter> ffmpegProvider,
      a<ProjectManager> repositoryProvider,
      a<TimelineStore> settingsProvider,
      a<SnippetMetadataStore> mediaProvider,
      a<AppPreferences> preferencesProvider,
      a<DispatcherProvider> configProvider) {
    this.ffmpegProvider = ffmpegProvider;
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
    this.mediaProvider = mediaProvider;
    this.preferencesProvider = preferencesProvider;
    this.configProvider = configProvider;
  }

  public static DayFragmentModelFactory create(
      a<SnippetCutter> ffmpegProvider,
      a<ProjectManager> repositoryProvider,
      a<TimelineStore> settingsProvider,
      a<SnippetMetadataStore> mediaProvider,
      a<AppPreferences> preferencesProvider,
      a<DispatcherProvider> configProvider) {
    return new DayFragmentModelFactory(
        ffmpegProvider,
        repositoryProvider,
        settingsProvider,
        mediaProvider,
        preferencesProvider,
        configProvider);
  }

  /**
   * The argument order must match the DayFragmentModel constructor. Every call builds a new model.
   */
  public static DayFragmentModel newInstance(
      SnippetCutter ffmpeg,
      ProjectManager repository,
      TimelineStore settings,
      SnippetMetadataStore media,
      AppPreferences preferences,
      DispatcherProvider config) {
    return new DayFragmentModel(
        ffmpeg, repository, settings, media, preferences, config);
  }

  @Override
  public DayFragmentModel get() {
    return newInstance(
        ffmpegProvider.get(),
        repositoryProvider.get(),
        settingsProvider.get(),
        mediaProvider.get(),
        preferencesProvider.get(),
        configProvider.get());
  }
}
