/*
 * Assembles a BackupFlow from eleven dependencies by resolving each Provider and passing the
 * values, Context first, to ApplicationModule.createBackupFlow. The factory only stores the module
 * and the providers, and all work happens when get is called. The static provideAppService takes
 * already-resolved values, so a caller can skip the providers. Either path checks the result for
 * null before it leaves the factory.
 */
package co.torrolia.android.di.providers;

import android.content.Context;
import co.torrolia.android.AppPreferences;
import co.torrolia.android.BackgroundDialogManager;
import co.torrolia.android.BackupFlow;
import co.torrolia.android.SessionManager;
import co.torrolia.android.api.BackupRepository;
import co.torrolia.android.api.RestoreRepository;
import co.torrolia.android.backup.engine.BackupEngine;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.threading.SchedulerProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppServiceFactory implements Factory<BackupFlow> {
  /**
   * Module whose createBackupFlow does the construction; it is the receiver of that call, not one
   * of its arguments.
   */
  private final ApplicationModule appModule;

  private final Provider<Context> contextProvider;

  /**
   * Supplies a ProjectManager, which createBackupFlow receives as its sessionStore argument.
   */
  private final Provider<ProjectManager> sessionStoreProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<DeviceSessionStore> networkClientProvider;

  private final Provider<BackupEngine> engineProvider;

  private final Provider<BackupRepository> apiClientProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<RestoreRepository> accountsApiProvider;

  /**
   * Supplies a SessionManager, which reaches createBackupFlow as its settings argument.
   */
  private final Provider<SessionManager> settingsProvider;

  private final Provider<SessionStore> accountStoreProvider;

  private final Provider<BackgroundDialogManager> appStatusProvider;

  public AppServiceFactory(
      ApplicationModule appModule,
      Provider<Context> contextProvider,
      Provider<ProjectManager> sessionStoreProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<DeviceSessionStore> networkClientProvider,
      Provider<BackupEngine> engineProvider,
      Provider<BackupRepository> apiClientProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<RestoreRepository> accountsApiProvider,
      Provider<SessionManager> settingsProvider,
      Provider<SessionStore> accountStoreProvider,
      Provider<BackgroundDialogManager> appStatusProvider) {
    // The constructor only keeps references and invokes no provider, so a dependency that fails to
    // build shows up at the first get, not when the factory is wired.
    this.appModule = appModule;
    this.contextProvider = contextProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.preferencesProvider = preferencesProvider;
    this.networkClientProvider = networkClientProvider;
    this.engineProvider = engineProvider;
    this.apiClientProvider = apiClientProvider;
    this.schedulerProvider = schedulerProvider;
    this.accountsApiProvider = accountsApiProvider;
    this.settingsProvider = settingsProvider;
    this.accountStoreProvider = accountStoreProvider;
    this.appStatusProvider = appStatusProvider;
  }

  @Override
  public BackupFlow get() {
    // Java evaluates the arguments left to right, so the Context is resolved first and appStatus
    // last. Each get call repeats all eleven lookups, and this factory caches nothing.
    return provideAppService(
        appModule,
        contextProvider.get(),
        sessionStoreProvider.get(),
        preferencesProvider.get(),
        networkClientProvider.get(),
        engineProvider.get(),
        apiClientProvider.get(),
        schedulerProvider.get(),
        accountsApiProvider.get(),
        settingsProvider.get(),
        accountStoreProvider.get(),
        appStatusProvider.get());
  }

  /**
   * Returns a new factory on every call and adds no caching over the constructor.
   */
  public static AppServiceFactory create(
      ApplicationModule appModule,
      Provider<Context> contextProvider,
      Provider<ProjectManager> sessionStoreProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<DeviceSessionStore> networkClientProvider,
      Provider<BackupEngine> engineProvider,
      Provider<BackupRepository> apiClientProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<RestoreRepository> accountsApiProvider,
      Provider<SessionManager> settingsProvider,
      Provider<SessionStore> accountStoreProvider,
      Provider<BackgroundDialogManager> appStatusProvider) {
    return new AppServiceFactory(
        appModule,
        contextProvider,
        sessionStoreProvider,
        preferencesProvider,
        networkClientProvider,
        engineProvider,
        apiClientProvider,
        schedulerProvider,
        accountsApiProvider,
        settingsProvider,
        accountStoreProvider,
        appStatusProvider);
  }

  public static BackupFlow provideAppService(
      ApplicationModule instance,
      Context context,
      ProjectManager sessionStore,
      AppPreferences preferences,
      DeviceSessionStore networkClient,
      BackupEngine engine,
      BackupRepository apiClient,
      SchedulerProvider scheduler,
      RestoreRepository accountsApi,
      SessionManager settings,
      SessionStore accountStore,
      BackgroundDialogManager appStatus) {
    // The eleven values are forwarded unchanged and in declaration order. A null from
    // createBackupFlow becomes a NullPointerException with this message, so BackupFlow consumers
    // can rely on a non-null value.
    return Preconditions.checkNotNull(instance.createBackupFlow(context, sessionStore, preferences, networkClient, engine, apiClient, scheduler, accountsApi, settings, accountStore, appStatus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
