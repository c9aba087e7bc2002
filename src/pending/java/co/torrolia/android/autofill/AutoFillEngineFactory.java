package co.torrolia.android.autofill;

import android.content.Context;

import co.torrolia.android.common.dispatch.DispatcherProvider;
import co.torrolia.android.date.UriDateResolver;
import co.torrolia.android.ffmpeg.FfmpegRunner;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectStore;
import co.torrolia.android.snippet2.SnippetFactory;

/**
 * Builds an AutoFillEngine from nine providers. Each get() constructs a new engine, so the factory
 * itself never shares one instance between calls.
 */
public final class AutoFillEngineFactory implements f.a.b<AutoFillEngine> {
  private final h.a.a<Context> contextProvider;

  private final h.a.a<AppFileStore> projectRepositoryProvider;

  private final h.a.a<FfmpegRunner> ffmpegProvider;

  private final h.a.a<ProjectStore> snippetRepositoryProvider;

  private final h.a.a<SnippetCutter> ffmpegRunnerProvider;

  private final h.a.a<PhotoLibraryAssetSelector> fragmentComponentFactoryProvider;

  private final h.a.a<SnippetFactory> autoFillRulesProvider;

  private final h.a.a<UriDateResolver> appSettingsProvider;

  private final h.a.a<DispatcherProvider> errorReporterProvider;

  /**
   * Providers are stored without checks; a null provider fails only later, when get() calls it.
   */
  public AutoFillEngineFactory(h.a.a<Context> contextProvider,
      h.a.a<AppFileStore> projectRepositoryProvider,
      h.a.a<FfmpegRunner> ffmpegProvider,
      h.a.a<ProjectStore> snippetRepositoryProvider,
      h.a.a<SnippetCutter> ffmpegRunnerProvider,
      h.a.a<PhotoLibraryAssetSelector> fragmentComponentFactoryProvider,
      h.a.a<SnippetFactory> autoFillRulesProvider, h.a.a<UriDateResolver> appSettingsProvider,
      h.a.a<DispatcherProvider> errorReporterProvider) {
    this.contextProvider = contextProvider;
    this.projectRepositoryProvider = projectRepositoryProvider;
    this.ffmpegProvider = ffmpegProvider;
    this.snippetRepositoryProvider = snippetRepositoryProvider;
    this.ffmpegRunnerProvider = ffmpegRunnerProvider;
    this.fragmentComponentFactoryProvider = fragmentComponentFactoryProvider;
    this.autoFillRulesProvider = autoFillRulesProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.errorReporterProvider = errorReporterProvider;
  }

  /**
   * Static counterpart of the constructor, taking the same nine providers in the same order.
   */
  public static AutoFillEngineFactory create(h.a.a<Context> contextProvider,
      h.a.a<AppFileStore> projectRepositoryProvider,
      h.a.a<FfmpegRunner> ffmpegProvider,
      h.a.a<ProjectStore> snippetRepositoryProvider,
      h.a.a<SnippetCutter> ffmpegRunnerProvider,
      h.a.a<PhotoLibraryAssetSelector> fragmentComponentFactoryProvider,
      h.a.a<SnippetFactory> autoFillRulesProvider, h.a.a<UriDateResolver> appSettingsProvider,
      h.a.a<DispatcherProvider> errorReporterProvider) {
    return new AutoFillEngineFactory(contextProvider, projectRepositoryProvider, ffmpegProvider, snippetRepositoryProvider, ffmpegRunnerProvider, fragmentComponentFactoryProvider, autoFillRulesProvider, appSettingsProvider, errorReporterProvider);
  }

  /**
   * Arguments go straight to the AutoFillEngine constructor by position. Each field and parameter
   * is paired with its slot by type, not by name, so reordering must keep the types aligned.
   */
  public static AutoFillEngine newAutoFillEngine(Context context,
      AppFileStore projectRepository, FfmpegRunner ffmpeg, ProjectStore snippetRepository,
      SnippetCutter ffmpegRunner, PhotoLibraryAssetSelector fragmentComponentFactory,
      SnippetFactory autoFillRules, UriDateResolver appSettings, DispatcherProvider errorReporter) {
    return new AutoFillEngine(context, projectRepository, ffmpeg, snippetRepository, ffmpegRunner, fragmentComponentFactory, autoFillRules, appSettings, errorReporter);
  }

  @Override
  public AutoFillEngine get() {
    // Every provider is asked again on each call, in constructor order. Whatever lifetime a
    // provider gives its object, one instance or a new one per call, is kept rather than fixed
    // here.
    return newAutoFillEngine(contextProvider.get(), projectRepositoryProvider.get(), ffmpegProvider.get(), snippetRepositoryProvider.get(), ffmpegRunnerProvider.get(), fragmentComponentFactoryProvider.get(), autoFillRulesProvider.get(), appSettingsProvider.get(), errorReporterProvider.get());
  }
}
