/*
 * Adapts ApplicationModule.createSdkConfigurator to a Dagger factory. Construction stores the
 * module and four providers without touching them. get() resolves AppPreferences, a
 * DeviceSessionStore, a SessionStore and an IntercomUtil, then passes them through
 * provideServiceManager, which rejects a null result.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.SdkConfigurator;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.util.intercom.IntercomUtil;

/**
 * Builds SdkConfigurator from ApplicationModule and takes an IntercomUtil as input. SessionManagerFactory2
 * then takes the SdkConfigurator, so through providers they resolve as IntercomUtil,
 * SdkConfigurator, SessionManager.
 */
public final class ServiceManagerFactory implements dagger.internal.Factory<SdkConfigurator> {
  private final ApplicationModule module;

  /**
   * Supplies the AppPreferences, passed first as config.
   */
  private final javax.inject.Provider<AppPreferences> configProvider;

  /**
   * Supplies the DeviceSessionStore, the second argument.
   */
  private final javax.inject.Provider<DeviceSessionStore> networkClientProvider;

  private final javax.inject.Provider<SessionStore> sessionProvider;

  /**
   * Supplies an IntercomUtil, the type built by IntercomUtilFactory.
   */
  private final javax.inject.Provider<IntercomUtil> intercomProvider;

  public ServiceManagerFactory(ApplicationModule module, javax.inject.Provider<AppPreferences> configProvider,
      javax.inject.Provider<DeviceSessionStore> networkClientProvider,
      javax.inject.Provider<SessionStore> sessionProvider, javax.inject.Provider<IntercomUtil> intercomProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.networkClientProvider = networkClientProvider;
    this.sessionProvider = sessionProvider;
    this.intercomProvider = intercomProvider;
  }

  public static ServiceManagerFactory create(ApplicationModule module,
      javax.inject.Provider<AppPreferences> configProvider,
      javax.inject.Provider<DeviceSessionStore> networkClientProvider,
      javax.inject.Provider<SessionStore> sessionProvider, javax.inject.Provider<IntercomUtil> intercomProvider) {
    return new ServiceManagerFactory(module, configProvider, networkClientProvider, sessionProvider, intercomProvider);
  }

  /**
   * Static counterpart of get() for callers that hold resolved values. The argument order must
   * match createSdkConfigurator's.
   */
  public static SdkConfigurator provideServiceManager(ApplicationModule instance,
      AppPreferences config, DeviceSessionStore networkClient, SessionStore sessionStore,
      IntercomUtil intercom) {
    SdkConfigurator configurator = instance.createSdkConfigurator(config, networkClient, sessionStore, intercom);
    // A null configurator throws NullPointerException with this message.
    dagger.internal.Preconditions.checkNotNull(configurator, "Cannot return null from a non-@Nullable @Provides method");
    return configurator;
  }

  @Override
  public SdkConfigurator get() {
    // All four providers are resolved again on each call, left to right, so the IntercomUtil is
    // obtained last.
    return provideServiceManager(module, configProvider.get(), networkClientProvider.get(), sessionProvider.get(), intercomProvider.get());
  }
}
