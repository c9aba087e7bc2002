/*
 * Builds a BackupEngine on each get() by reading six providers (context, hash cache, file store,
 * project manager, backup repository and remote config) and passing their values to
 * ApplicationModule.createBackupEngine. The result is checked for null before it is returned. The
 * static create builds the factory without touching any provider. The static provideBackupEngine
 * builds the engine from ready values without a factory instance.
 */
package co.torrolia.android.di.providers;

import android.content.Context;

import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.api.BackupRepository;
import co.torrolia.android.backup.engine.BackupEngine;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.MediaHashCache;
import co.torrolia.android.projects.ProjectManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BackupEngineProvider implements Factory<BackupEngine> {
  /**
   * The module whose createBackupEngine does the actual construction; this class only gathers the
   * arguments.
   */
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MediaHashCache> hashCacheProvider;

  private final Provider<AppFileStore> appFileStoreProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<BackupRepository> backupRepositoryProvider;

  private final Provider<RemoteConfigManager> remoteConfigManagerProvider;

  public BackupEngineProvider(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<MediaHashCache> hashCacheProvider,
      Provider<AppFileStore> appFileStoreProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<BackupRepository> backupRepositoryProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.hashCacheProvider = hashCacheProvider;
    this.appFileStoreProvider = appFileStoreProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.backupRepositoryProvider = backupRepositoryProvider;
    this.remoteConfigManagerProvider = remoteConfigManagerProvider;
  }

  @Override
  public BackupEngine get() {
    // Java evaluates arguments left to right, so each provider's get() runs in this order on every
    // call; a provider that builds new objects gives each engine its own new dependencies.
    return provideBackupEngine(
        module,
        contextProvider.get(),
        hashCacheProvider.get(),
        appFileStoreProvider.get(),
        projectManagerProvider.get(),
        backupRepositoryProvider.get(),
        remoteConfigManagerProvider.get());
  }

  /**
   * Only stores the providers; no dependency is created until get() runs.
   */
  public static BackupEngineProvider create(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<MediaHashCache> hashCacheProvider,
      Provider<AppFileStore> appFileStoreProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<BackupRepository> backupRepositoryProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider) {
    return new BackupEngineProvider(
        module,
        contextProvider,
        hashCacheProvider,
        appFileStoreProvider,
        projectManagerProvider,
        backupRepositoryProvider,
        remoteConfigManagerProvider);
  }

  /**
   * Parameter order matches createBackupEngine, which in turn matches the BackupEngine
   * constructor.
   */
  public static BackupEngine provideBackupEngine(
      ApplicationModule instance,
      Context context,
      MediaHashCache hashCache,
      AppFileStore appFileStore,
      ProjectManager projectManager,
      BackupRepository backupRepository,
      RemoteConfigManager remoteConfigManager) {
    // If createBackupEngine returns null, checkNotNull throws NullPointerException with this
    // message instead of passing null on.
    return Preconditions.checkNotNull(
        instance.createBackupEngine(
            context,
            hashCache,
            appFileStore,
            projectManager,
            backupRepository,
            remoteConfigManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
