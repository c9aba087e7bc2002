/*
 * Adapts ApplicationModule.createSessionManager to Dagger's Factory interface. get() resolves
 * seven providers and passes the values to the static provideSessionManager. That method calls the
 * module and throws NullPointerException if null comes back. Construction and create only store
 * the providers, so none of them, including the SdkConfigurator one, is resolved until get() runs.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.SdkConfigurator;
import co.torrolia.android.SessionManager;
import co.torrolia.android.api.SessionsApi;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.threading.SchedulerProvider;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.util.intercom.IntercomUtil;

/**
 * Builds SessionManager from ApplicationModule with seven dependencies. It takes both SdkConfigurator and
 * IntercomUtil, and SdkConfigurator's own factory also takes an IntercomUtil.
 */
public final class SessionManagerFactory2 implements dagger.internal.Factory<SessionManager> {
  private final ApplicationModule module;

  /**
   * Supplies the SessionStore, the first argument.
   */
  private final javax.inject.Provider<SessionStore> sessionProvider;

  /**
   * Supplies the SdkConfigurator, passed as controller.
   */
  private final javax.inject.Provider<SdkConfigurator> controllerProvider;

  /**
   * Supplies the DeviceSessionStore, passed as networkClient.
   */
  private final javax.inject.Provider<DeviceSessionStore> networkClientProvider;

  /**
   * Supplies the SchedulerProvider, passed as preferences.
   */
  private final javax.inject.Provider<SchedulerProvider> preferencesProvider;

  /**
   * Supplies the SessionsApi, the fifth argument.
   */
  private final javax.inject.Provider<SessionsApi> sessionsApiProvider;

  /**
   * Supplies the ProjectManager, passed as chatStore.
   */
  private final javax.inject.Provider<ProjectManager> chatStoreProvider;

  /**
   * Supplies an IntercomUtil, the last argument.
   */
  private final javax.inject.Provider<IntercomUtil> intercomProvider;

  public SessionManagerFactory2(ApplicationModule module, javax.inject.Provider<SessionStore> sessionProvider,
      javax.inject.Provider<SdkConfigurator> controllerProvider,
      javax.inject.Provider<DeviceSessionStore> networkClientProvider,
      javax.inject.Provider<SchedulerProvider> preferencesProvider,
      javax.inject.Provider<SessionsApi> sessionsApiProvider, javax.inject.Provider<ProjectManager> chatStoreProvider,
      javax.inject.Provider<IntercomUtil> intercomProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.controllerProvider = controllerProvider;
    this.networkClientProvider = networkClientProvider;
    this.preferencesProvider = preferencesProvider;
    this.sessionsApiProvider = sessionsApiProvider;
    this.chatStoreProvider = chatStoreProvider;
    this.intercomProvider = intercomProvider;
  }

  public static SessionManagerFactory2 create(ApplicationModule module,
      javax.inject.Provider<SessionStore> sessionProvider,
      javax.inject.Provider<SdkConfigurator> controllerProvider,
      javax.inject.Provider<DeviceSessionStore> networkClientProvider,
      javax.inject.Provider<SchedulerProvider> preferencesProvider,
      javax.inject.Provider<SessionsApi> sessionsApiProvider, javax.inject.Provider<ProjectManager> chatStoreProvider,
      javax.inject.Provider<IntercomUtil> intercomProvider) {
    return new SessionManagerFactory2(module, sessionProvider, controllerProvider, networkClientProvider, preferencesProvider, sessionsApiProvider, chatStoreProvider, intercomProvider);
  }

  /**
   * Parameters line up in order with createSessionManager's arguments. Adding or moving one means
   * changing the call below and get() together.
   */
  public static SessionManager provideSessionManager(ApplicationModule instance,
      SessionStore session, SdkConfigurator controller, DeviceSessionStore networkClient,
      SchedulerProvider preferences, SessionsApi sessionsApi, ProjectManager chatStore,
      IntercomUtil intercom) {
    SessionManager sessionManager = instance.createSessionManager(session, controller, networkClient, preferences, sessionsApi, chatStore, intercom);
    // A null from the module becomes a NullPointerException with this message.
    dagger.internal.Preconditions.checkNotNull(sessionManager, "Cannot return null from a non-@Nullable @Provides method");
    return sessionManager;
  }

  @Override
  public SessionManager get() {
    // Each call resolves all seven providers again, left to right. The SdkConfigurator is obtained
    // second and the IntercomUtil last, and an exception from any provider aborts the build.
    return provideSessionManager(module, sessionProvider.get(), controllerProvider.get(), networkClientProvider.get(), preferencesProvider.get(), sessionsApiProvider.get(), chatStoreProvider.get(), intercomProvider.get());
  }
}
