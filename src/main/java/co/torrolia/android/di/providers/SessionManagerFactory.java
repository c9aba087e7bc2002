/*
 * Builds a ProjectManager by resolving eight providers and passing their values in that order to
 * ProvidersModule.provideSessionManager. The eight are the preferences, the file store, four
 * stores built on it, a TimelineStore and a SessionStore. Several of those are themselves built
 * from an AppFileStore. The manager and its stores therefore work on one file store only if the
 * providers hand out a shared instance. The static provideSessionManager lets a caller bypass the
 * providers when the values are already at hand.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.MediaHashCache;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.ProjectStore;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;
import co.torrolia.android.projects.TimelineStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionManagerFactory implements Factory<ProjectManager> {
  /**
   * Module whose provideSessionManager constructs the manager with new.
   */
  private final ProvidersModule providers;

  /**
   * Supplies AppPreferences, passed to the module as the config argument.
   */
  private final Provider<AppPreferences> appConfigProvider;

  private final Provider<AppFileStore> repositoryProvider;

  private final Provider<MediaHashCache> localStoreProvider;

  private final Provider<ProjectStore> remoteStoreProvider;

  private final Provider<SnippetMetadataStore> mediaStoreProvider;

  private final Provider<SnippetVideoMetadataStore> storageProvider;

  /**
   * Supplies the TimelineStore, which itself needs a DeviceSessionStore and ffmpeg helpers, so
   * resolving it also pulls in those dependencies.
   */
  private final Provider<TimelineStore> syncManagerProvider;

  /**
   * Supplies the SessionStore, the last constructor argument of ProjectManager.
   */
  private final Provider<SessionStore> accountStoreProvider;

  public SessionManagerFactory(
      ProvidersModule providers,
      Provider<AppPreferences> appConfigProvider,
      Provider<AppFileStore> repositoryProvider,
      Provider<MediaHashCache> localStoreProvider,
      Provider<ProjectStore> remoteStoreProvider,
      Provider<SnippetMetadataStore> mediaStoreProvider,
      Provider<SnippetVideoMetadataStore> storageProvider,
      Provider<TimelineStore> syncManagerProvider,
      Provider<SessionStore> accountStoreProvider) {
    // The constructor only stores references; nothing is resolved until get.
    this.providers = providers;
    this.appConfigProvider = appConfigProvider;
    this.repositoryProvider = repositoryProvider;
    this.localStoreProvider = localStoreProvider;
    this.remoteStoreProvider = remoteStoreProvider;
    this.mediaStoreProvider = mediaStoreProvider;
    this.storageProvider = storageProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.accountStoreProvider = accountStoreProvider;
  }

  @Override
  public ProjectManager get() {
    // Resolves all eight providers left to right on every call. With the ProvidersModule shown,
    // each get returns a new ProjectManager.
    return provideSessionManager(
        providers,
        appConfigProvider.get(),
        repositoryProvider.get(),
        localStoreProvider.get(),
        remoteStoreProvider.get(),
        mediaStoreProvider.get(),
        storageProvider.get(),
        syncManagerProvider.get(),
        accountStoreProvider.get());
  }

  public static SessionManagerFactory create(
      ProvidersModule providers,
      Provider<AppPreferences> appConfigProvider,
      Provider<AppFileStore> repositoryProvider,
      Provider<MediaHashCache> localStoreProvider,
      Provider<ProjectStore> remoteStoreProvider,
      Provider<SnippetMetadataStore> mediaStoreProvider,
      Provider<SnippetVideoMetadataStore> storageProvider,
      Provider<TimelineStore> syncManagerProvider,
      Provider<SessionStore> accountStoreProvider) {
    // Returns a new factory on every call and adds no caching over the constructor.
    return new SessionManagerFactory(
        providers,
        appConfigProvider,
        repositoryProvider,
        localStoreProvider,
        remoteStoreProvider,
        mediaStoreProvider,
        storageProvider,
        syncManagerProvider,
        accountStoreProvider);
  }

  public static ProjectManager provideSessionManager(
      ProvidersModule instance,
      AppPreferences config,
      AppFileStore repository,
      MediaHashCache localStore,
      ProjectStore remoteStore,
      SnippetMetadataStore mediaStore,
      SnippetVideoMetadataStore storage,
      TimelineStore syncManager,
      SessionStore accountStore) {
    // A null from provideSessionManager raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSessionManager(config, repository, localStore, remoteStore, mediaStore, storage, syncManager, accountStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
