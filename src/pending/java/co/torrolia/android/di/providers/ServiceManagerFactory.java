package co.torrolia.android.di.providers;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.SdkConfigurator;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.util.intercom.IntercomUtil;

/**
 * Builds SdkConfigurator from AppModule and takes an IntercomUtil as input. SessionManagerFactory2
 * then takes the SdkConfigurator, so through providers they resolve as IntercomUtil,
 * SdkConfigurator, SessionManager.
 */
public final class ServiceManagerFactory implements f.a.b<SdkConfigurator> {
  private final AppModule module;

  private final h.a.a<AppPreferences> configProvider;

  private final h.a.a<DeviceSessionStore> networkClientProvider;

  private final h.a.a<SessionStore> sessionProvider;

  private final h.a.a<IntercomUtil> intercomProvider;

  public ServiceManagerFactory(AppModule module, h.a.a<AppPreferences> configProvider,
      h.a.a<DeviceSessionStore> networkClientProvider,
      h.a.a<SessionStore> sessionProvider, h.a.a<IntercomUtil> intercomProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.networkClientProvider = networkClientProvider;
    this.sessionProvider = sessionProvider;
    this.intercomProvider = intercomProvider;
  }

  public static ServiceManagerFactory create(AppModule module,
      h.a.a<AppPreferences> configProvider,
      h.a.a<DeviceSessionStore> networkClientProvider,
      h.a.a<SessionStore> sessionProvider, h.a.a<IntercomUtil> intercomProvider) {
    return new ServiceManagerFactory(module, configProvider, networkClientProvider, sessionProvider, intercomProvider);
  }

  /**
   * IntercomUtil's factory also takes a SessionStore. Whether both receive one instance depends on
   * how that provider is scoped.
   */
  public static SdkConfigurator provideServiceManager(AppModule instance,
      AppPreferences config, DeviceSessionStore networkClient, SessionStore sessionStore,
      IntercomUtil intercom) {
    SdkConfigurator configurator = instance.createSdkConfigurator(config, networkClient, sessionStore, intercom);
    f.a.d_2.c(configurator, "Cannot return null from a non-@Nullable @Provides method");
    return configurator;
  }

  @Override
  public SdkConfigurator get() {
    return provideServiceManager(module, configProvider.get(), networkClientProvider.get(), sessionProvider.get(), intercomProvider.get());
  }
}
