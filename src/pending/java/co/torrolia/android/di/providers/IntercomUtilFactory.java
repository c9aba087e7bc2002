package co.torrolia.android.di.providers;

import android.content.Context;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.util.intercom.IntercomUtil;

/**
 * Builds an IntercomUtil from AppModule. The session store, context and preferences are resolved
 * only when get() runs, not when the factory is constructed.
 */
public final class IntercomUtilFactory implements f.a.b<IntercomUtil> {
  private final AppModule module;

  private final h.a.a<SessionStore> sessionProvider;

  private final h.a.a<Context> contextProvider;

  private final h.a.a<AppPreferences> configProvider;

  public IntercomUtilFactory(AppModule module, h.a.a<SessionStore> sessionProvider,
      h.a.a<Context> contextProvider, h.a.a<AppPreferences> configProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public static IntercomUtilFactory create(AppModule module,
      h.a.a<SessionStore> sessionProvider, h.a.a<Context> contextProvider,
      h.a.a<AppPreferences> configProvider) {
    return new IntercomUtilFactory(module, sessionProvider, contextProvider, configProvider);
  }

  /**
   * Static so callers that already hold the three inputs can skip the providers. The module's
   * result goes through the non-null check before it is returned.
   */
  public static IntercomUtil provideIntercomUtil(AppModule instance,
      SessionStore sessionManager, Context context, AppPreferences prefs) {
    IntercomUtil intercomUtil = instance.createIntercomUtil(sessionManager, context, prefs);
    f.a.d_2.c(intercomUtil, "Cannot return null from a non-@Nullable @Provides method");
    return intercomUtil;
  }

  @Override
  public IntercomUtil get() {
    return provideIntercomUtil(module, sessionProvider.get(), contextProvider.get(), configProvider.get());
  }
}
