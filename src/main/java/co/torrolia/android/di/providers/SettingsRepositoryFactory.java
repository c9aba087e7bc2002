/*
 * Produces a StoresInitializer by calling ProvidersModule.provideBillingManager with seven
 * dependencies: a SchedulerProvider, a SessionStore, a MediaHashCache, the two snippet metadata
 * stores, a ProjectStore and a ProjectManager. The constructor and create only keep the module and
 * providers. get() resolves every provider and hands the values to provideSettingsRepository,
 * which forwards them in the same order and throws if the module returns null.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.threading.SchedulerProvider;
import co.torrolia.android.projects.MediaHashCache;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.ProjectStore;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;
import co.torrolia.android.projects.StoresInitializer;

public final class SettingsRepositoryFactory implements dagger.internal.Factory<StoresInitializer> {
  private final ProvidersModule module;

  /**
   * Supplies the SchedulerProvider, passed first as preferences.
   */
  private final javax.inject.Provider<SchedulerProvider> preferencesProvider;

  /**
   * Supplies the SessionStore, the second argument.
   */
  private final javax.inject.Provider<SessionStore> sessionProvider;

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
   * Supplies the ProjectStore, passed as localStore.
   */
  private final javax.inject.Provider<ProjectStore> localStoreProvider;

  /**
   * Supplies the ProjectManager, passed last as chatStore.
   */
  private final javax.inject.Provider<ProjectManager> chatStoreProvider;

  public SettingsRepositoryFactory(ProvidersModule module,
      javax.inject.Provider<SchedulerProvider> preferencesProvider, javax.inject.Provider<SessionStore> sessionProvider,
      javax.inject.Provider<MediaHashCache> profileStoreProvider,
      javax.inject.Provider<SnippetMetadataStore> syncStoreProvider,
      javax.inject.Provider<SnippetVideoMetadataStore> mediaStoreProvider,
      javax.inject.Provider<ProjectStore> localStoreProvider, javax.inject.Provider<ProjectManager> chatStoreProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.sessionProvider = sessionProvider;
    this.profileStoreProvider = profileStoreProvider;
    this.syncStoreProvider = syncStoreProvider;
    this.mediaStoreProvider = mediaStoreProvider;
    this.localStoreProvider = localStoreProvider;
    this.chatStoreProvider = chatStoreProvider;
  }

  public static SettingsRepositoryFactory create(ProvidersModule module,
      javax.inject.Provider<SchedulerProvider> preferencesProvider, javax.inject.Provider<SessionStore> sessionProvider,
      javax.inject.Provider<MediaHashCache> profileStoreProvider,
      javax.inject.Provider<SnippetMetadataStore> syncStoreProvider,
      javax.inject.Provider<SnippetVideoMetadataStore> mediaStoreProvider,
      javax.inject.Provider<ProjectStore> localStoreProvider, javax.inject.Provider<ProjectManager> chatStoreProvider) {
    return new SettingsRepositoryFactory(module, preferencesProvider, sessionProvider, profileStoreProvider, syncStoreProvider, mediaStoreProvider, localStoreProvider, chatStoreProvider);
  }

  /**
   * The module method invoked is provideBillingManager. Its argument order mirrors this parameter
   * list, so any change here must be matched in the call and in get().
   */
  public static StoresInitializer provideSettingsRepository(ProvidersModule instance,
      SchedulerProvider preferences, SessionStore sessionStore,
      MediaHashCache profileStore, SnippetMetadataStore syncStore,
      SnippetVideoMetadataStore mediaStore, ProjectStore localStore,
      ProjectManager chatStore) {
    StoresInitializer storesInitializer = instance.provideBillingManager(preferences, sessionStore, profileStore, syncStore, mediaStore, localStore, chatStore);
    // A null from the module throws NullPointerException with this message.
    dagger.internal.Preconditions.checkNotNull(storesInitializer, "Cannot return null from a non-@Nullable @Provides method");
    return storesInitializer;
  }

  @Override
  public StoresInitializer get() {
    // All seven providers are resolved again, left to right, on each call.
    return provideSettingsRepository(module, preferencesProvider.get(), sessionProvider.get(), profileStoreProvider.get(), syncStoreProvider.get(), mediaStoreProvider.get(), localStoreProvider.get(), chatStoreProvider.get());
  }
}
