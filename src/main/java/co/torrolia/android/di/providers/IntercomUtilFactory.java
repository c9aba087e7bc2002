/*
 * Adapts ApplicationModule.createIntercomUtil to Dagger's Factory interface. get() fetches a
 * SessionStore, a Context and AppPreferences from stored providers and passes them through the
 * static provideIntercomUtil. That method calls the module and refuses a null result.
 */
package co.torrolia.android.di.providers;

import android.content.Context;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.util.intercom.IntercomUtil;

/**
 * Builds an IntercomUtil from ApplicationModule. The session store, context and preferences are resolved
 * only when get() runs, not when the factory is constructed.
 */
public final class IntercomUtilFactory implements dagger.internal.Factory<IntercomUtil> {
  private final ApplicationModule module;

  /**
   * Supplies the SessionStore, the first argument to createIntercomUtil.
   */
  private final javax.inject.Provider<SessionStore> sessionProvider;

  private final javax.inject.Provider<Context> contextProvider;

  /**
   * Supplies the AppPreferences, passed last as prefs.
   */
  private final javax.inject.Provider<AppPreferences> configProvider;

  public IntercomUtilFactory(ApplicationModule module, javax.inject.Provider<SessionStore> sessionProvider,
      javax.inject.Provider<Context> contextProvider, javax.inject.Provider<AppPreferences> configProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public static IntercomUtilFactory create(ApplicationModule module,
      javax.inject.Provider<SessionStore> sessionProvider, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppPreferences> configProvider) {
    return new IntercomUtilFactory(module, sessionProvider, contextProvider, configProvider);
  }

  /**
   * Can be called directly with resolved values. It runs the same module call and null check that
   * get() uses.
   */
  public static IntercomUtil provideIntercomUtil(ApplicationModule instance,
      SessionStore sessionManager, Context context, AppPreferences prefs) {
    IntercomUtil intercomUtil = instance.createIntercomUtil(sessionManager, context, prefs);
    // A null from the module throws NullPointerException with this message.
    dagger.internal.Preconditions.checkNotNull(intercomUtil, "Cannot return null from a non-@Nullable @Provides method");
    return intercomUtil;
  }

  @Override
  public IntercomUtil get() {
    // Resolves the providers in argument order, session store first, each time it is called.
    return provideIntercomUtil(module, sessionProvider.get(), contextProvider.get(), configProvider.get());
  }
}
