/*
 * Builds AutoFillEngine instances for dependency injection. It stores nine providers, and get()
 * pulls one value from each and passes them in a fixed order to the AutoFillEngine constructor
 * through newAutoFillEngine. create only wraps the constructor. newAutoFillEngine lets a caller
 * that already holds the nine objects build an engine with no providers. Nothing is cached, so
 * every get() asks each provider again and constructs a new engine.
 */
package co.torrolia.android.autofill;

import android.content.Context;

import co.torrolia.android.common.dispatch.DispatcherProvider;
import co.torrolia.android.date.UriDateResolver;
import co.torrolia.android.ffmpeg.FfmpegRunner;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectStore;
import co.torrolia.android.snippet2.SnippetFactory;

public final class AutoFillEngineFactory implements dagger.internal.Factory<AutoFillEngine> {
  /**
   * Field and parameter names do not describe the types they carry; for example,
   * ffmpegRunnerProvider supplies a SnippetCutter and appSettingsProvider a UriDateResolver. When
   * rewiring a dependency, go by the generic type, not the name.
   */
  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<AppFileStore> projectRepositoryProvider;

  private final javax.inject.Provider<FfmpegRunner> ffmpegProvider;

  private final javax.inject.Provider<ProjectStore> snippetRepositoryProvider;

  private final javax.inject.Provider<SnippetCutter> ffmpegRunnerProvider;

  private final javax.inject.Provider<PhotoLibraryAssetSelector> fragmentComponentFactoryProvider;

  private final javax.inject.Provider<SnippetFactory> autoFillRulesProvider;

  private final javax.inject.Provider<UriDateResolver> appSettingsProvider;

  private final javax.inject.Provider<DispatcherProvider> errorReporterProvider;

  public AutoFillEngineFactory(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppFileStore> projectRepositoryProvider,
      javax.inject.Provider<FfmpegRunner> ffmpegProvider,
      javax.inject.Provider<ProjectStore> snippetRepositoryProvider,
      javax.inject.Provider<SnippetCutter> ffmpegRunnerProvider,
      javax.inject.Provider<PhotoLibraryAssetSelector> fragmentComponentFactoryProvider,
      javax.inject.Provider<SnippetFactory> autoFillRulesProvider, javax.inject.Provider<UriDateResolver> appSettingsProvider,
      javax.inject.Provider<DispatcherProvider> errorReporterProvider) {
    // The providers are kept without being called, so no dependency is created until get(). A null
    // provider is accepted here and fails only when get() dereferences it.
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

  public static AutoFillEngineFactory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppFileStore> projectRepositoryProvider,
      javax.inject.Provider<FfmpegRunner> ffmpegProvider,
      javax.inject.Provider<ProjectStore> snippetRepositoryProvider,
      javax.inject.Provider<SnippetCutter> ffmpegRunnerProvider,
      javax.inject.Provider<PhotoLibraryAssetSelector> fragmentComponentFactoryProvider,
      javax.inject.Provider<SnippetFactory> autoFillRulesProvider, javax.inject.Provider<UriDateResolver> appSettingsProvider,
      javax.inject.Provider<DispatcherProvider> errorReporterProvider) {
    return new AutoFillEngineFactory(contextProvider, projectRepositoryProvider, ffmpegProvider, snippetRepositoryProvider, ffmpegRunnerProvider, fragmentComponentFactoryProvider, autoFillRulesProvider, appSettingsProvider, errorReporterProvider);
  }

  /**
   * Static route to an engine for callers that already hold every dependency; the nine arguments
   * pass straight through in the constructor's order.
   */
  public static AutoFillEngine newAutoFillEngine(Context context,
      AppFileStore projectRepository, FfmpegRunner ffmpeg, ProjectStore snippetRepository,
      SnippetCutter ffmpegRunner, PhotoLibraryAssetSelector fragmentComponentFactory,
      SnippetFactory autoFillRules, UriDateResolver appSettings, DispatcherProvider errorReporter) {
    return new AutoFillEngine(context, projectRepository, ffmpeg, snippetRepository, ffmpegRunner, fragmentComponentFactory, autoFillRules, appSettings, errorReporter);
  }

  @Override
  public AutoFillEngine get() {
    // Java evaluates arguments left to right, so each provider is asked once per call in that
    // order. If any provider throws, no engine is built and the exception reaches the caller.
    return newAutoFillEngine(contextProvider.get(), projectRepositoryProvider.get(), ffmpegProvider.get(), snippetRepositoryProvider.get(), ffmpegRunnerProvider.get(), fragmentComponentFactoryProvider.get(), autoFillRulesProvider.get(), appSettingsProvider.get(), errorReporterProvider.get());
  }
}
