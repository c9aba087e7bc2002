/*
 * Assembles a MigrationEngine from eight injected collaborators: an Android Context, an
 * FfmpegRunner, the ProjectStore and ProjectManager, a SnippetCutter, a SnippetFactory, the Drive
 * migration handler and a DispatcherProvider. The constructor and create() keep the providers
 * untouched. get() resolves all eight in one pass and forwards them to newInstance(), which calls
 * the engine constructor. Because providers are resolved per call, two engines from one factory
 * share dependencies only if the providers return shared objects.
 */
package co.torrolia.android.migration.engine;

import android.content.Context;

import co.torrolia.android.common.dispatch.DispatcherProvider;
import co.torrolia.android.ffmpeg.FfmpegRunner;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.migration.drive.MigrationGDriveHandler;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.ProjectStore;
import co.torrolia.android.snippet2.SnippetFactory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MigrationEngineFactory implements dagger.internal.Factory<MigrationEngine> {
  // Each provider's type parameter, not its field name, tells which collaborator it supplies. The
  // provider's position in the constructor decides which engine parameter receives it.
  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<FfmpegRunner> ffmpegSessionProvider;

  private final javax.inject.Provider<ProjectStore> settingsProvider;

  private final javax.inject.Provider<ProjectManager> preferencesProvider;

  private final javax.inject.Provider<SnippetCutter> ffmpegProvider;

  private final javax.inject.Provider<SnippetFactory> fileStorageProvider;

  private final javax.inject.Provider<MigrationGDriveHandler> handlerProvider;

  private final javax.inject.Provider<DispatcherProvider> analyticsProvider;

  public MigrationEngineFactory(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<FfmpegRunner> ffmpegSessionProvider, javax.inject.Provider<ProjectStore> settingsProvider,
      javax.inject.Provider<ProjectManager> preferencesProvider, javax.inject.Provider<SnippetCutter> ffmpegProvider,
      javax.inject.Provider<SnippetFactory> fileStorageProvider, javax.inject.Provider<MigrationGDriveHandler> handlerProvider,
      javax.inject.Provider<DispatcherProvider> analyticsProvider) {
    this.contextProvider = contextProvider;
    this.ffmpegSessionProvider = ffmpegSessionProvider;
    this.settingsProvider = settingsProvider;
    this.preferencesProvider = preferencesProvider;
    this.ffmpegProvider = ffmpegProvider;
    this.fileStorageProvider = fileStorageProvider;
    this.handlerProvider = handlerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public MigrationEngine get() {
    // Java evaluates arguments left to right, so providers are queried in field order, and an
    // exception from any one of them aborts the build before the later ones run.
    return newInstance(contextProvider.get(), ffmpegSessionProvider.get(), settingsProvider.get(), preferencesProvider.get(), ffmpegProvider.get(), fileStorageProvider.get(), handlerProvider.get(), analyticsProvider.get());
  }

  public static MigrationEngineFactory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<FfmpegRunner> ffmpegSessionProvider, javax.inject.Provider<ProjectStore> settingsProvider,
      javax.inject.Provider<ProjectManager> preferencesProvider, javax.inject.Provider<SnippetCutter> ffmpegProvider,
      javax.inject.Provider<SnippetFactory> fileStorageProvider, javax.inject.Provider<MigrationGDriveHandler> handlerProvider,
      javax.inject.Provider<DispatcherProvider> analyticsProvider) {
    return new MigrationEngineFactory(contextProvider, ffmpegSessionProvider, settingsProvider, preferencesProvider, ffmpegProvider, fileStorageProvider, handlerProvider, analyticsProvider);
  }

  public static MigrationEngine newInstance(Context context, FfmpegRunner ffmpegSession,
      ProjectStore settings, ProjectManager preferences, SnippetCutter ffmpeg,
      SnippetFactory fileStorage, MigrationGDriveHandler handler,
      DispatcherProvider analytics) {
    // Arguments pass straight through in declared order, and callers holding ready objects may use
    // this without providers.
    return new MigrationEngine(context, ffmpegSession, settings, preferences, ffmpeg, fileStorage, handler, analytics);
  }
}
