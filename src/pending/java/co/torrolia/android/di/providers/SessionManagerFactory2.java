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
 * Builds SessionManager from AppModule with seven dependencies. It takes both SdkConfigurator and
 * IntercomUtil, and SdkConfigurator's own factory also takes an IntercomUtil.
 */
public final class SessionManagerFactory2 implements f.a.b<SessionManager> {
  private final AppModule module;

  private final h.a.a<SessionStore> sessionProvider;

  private final h.a.a<SdkConfigurator> controllerProvider;

  private final h.a.a<DeviceSessionStore> networkClientProvider;

  private final h.a.a<SchedulerProvider> preferencesProvider;

  private final h.a.a<SessionsApi> sessionsApiProvider;

  private final h.a.a<ProjectManager> chatStoreProvider;

  private final h.a.a<IntercomUtil> intercomProvider;

  public SessionManagerFactory2(AppModule module, h.a.a<SessionStore> sessionProvider,
      h.a.a<SdkConfigurator> controllerProvider,
      h.a.a<DeviceSessionStore> networkClientProvider,
      h.a.a<SchedulerProvider> preferencesProvider,
      h.a.a<SessionsApi> sessionsApiProvider, h.a.a<ProjectManager> chatStoreProvider,
      h.a.a<IntercomUtil> intercomProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.controllerProvider = controllerProvider;
    this.networkClientProvider = networkClientProvider;
    this.preferencesProvider = preferencesProvider;
    this.sessionsApiProvider = sessionsApiProvider;
    this.chatStoreProvider = chatStoreProvider;
    this.intercomProvider = intercomProvider;
  }

  public static SessionManagerFactory2 create(AppModule module,
      h.a.a<SessionStore> sessionProvider,
      h.a.a<SdkConfigurator> controllerProvider,
      h.a.a<DeviceSessionStore> networkClientProvider,
      h.a.a<SchedulerProvider> preferencesProvider,
      h.a.a<SessionsApi> sessionsApiProvider, h.a.a<ProjectManager> chatStoreProvider,
      h.a.a<IntercomUtil> intercomProvider) {
    return new SessionManagerFactory2(module, sessionProvider, controllerProvider, networkClientProvider, preferencesProvider, sessionsApiProvider, chatStoreProvider, intercomProvider);
  }

  /**
   * Arguments must follow createSessionManager's parameter order. All seven types differ, so a
   * misplaced argument is a compile error.
   */
  public static SessionManager provideSessionManager(AppModule instance,
      SessionStore session, SdkConfigurator controller, DeviceSessionStore networkClient,
      SchedulerProvider preferences, SessionsApi sessionsApi, ProjectManager chatStore,
      IntercomUtil intercom) {
    SessionManager sessionManager = instance.createSessionManager(session, controller, networkClient, preferences, sessionsApi, chatStore, intercom);
    f.a.d_2.c(sessionManager, "Cannot return null from a non-@Nullable @Provides method");
    return sessionManager;
  }

  @Override
  public SessionManager get() {
    // Every provider is resolved afresh on each call and this class keeps no instance. A single
    // shared SessionManager therefore has to come from scoping outside it.
    return provideSessionManager(module, sessionProvider.get(), controllerProvider.get(), networkClientProvider.get(), preferencesProvider.get(), sessionsApiProvider.get(), chatStoreProvider.get(), intercomProvider.get());
  }
}
