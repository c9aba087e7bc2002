/*
 * Dagger factory that builds a DayFragmentModel from six providers. The constructor and the static
 * create method only store the providers. Nothing is resolved until get() runs; it pulls one value
 * from each provider and passes them to newInstance in the order the model's constructor takes
 * them. Callers that already hold the dependencies can call newInstance directly.
 */
package co.torrolia.android.day;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.common.dispatch.DispatcherProvider;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DayFragmentModelFactory implements Factory<DayFragmentModel> {
  /**
   * These are kept as providers rather than values, so the dependencies are looked up only when
   * get() runs, and again on each call.
   */
  private final Provider<SnippetCutter> ffmpegProvider;
  private final Provider<ProjectManager> repositoryProvider;
  private final Provider<TimelineStore> settingsProvider;
  private final Provider<SnippetMetadataStore> mediaProvider;
  private final Provider<AppPreferences> preferencesProvider;
  private final Provider<DispatcherProvider> configProvider;

  public DayFragmentModelFactory(
      Provider<SnippetCutter> ffmpegProvider,
      Provider<ProjectManager> repositoryProvider,
      Provider<TimelineStore> settingsProvider,
      Provider<SnippetMetadataStore> mediaProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<DispatcherProvider> configProvider) {
    this.ffmpegProvider = ffmpegProvider;
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
    this.mediaProvider = mediaProvider;
    this.preferencesProvider = preferencesProvider;
    this.configProvider = configProvider;
  }

  public static DayFragmentModelFactory create(
      Provider<SnippetCutter> ffmpegProvider,
      Provider<ProjectManager> repositoryProvider,
      Provider<TimelineStore> settingsProvider,
      Provider<SnippetMetadataStore> mediaProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<DispatcherProvider> configProvider) {
    return new DayFragmentModelFactory(
        ffmpegProvider,
        repositoryProvider,
        settingsProvider,
        mediaProvider,
        preferencesProvider,
        configProvider);
  }

  /**
   * Builds the model directly from ready values without touching any provider, so it needs no
   * factory instance.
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

  /**
   * Each call makes a new DayFragmentModel. It calls get() on all six providers in field order:
   * ffmpeg, repository, settings, media, preferences, config.
   */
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
