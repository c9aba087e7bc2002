/*
 * Supplies an android.os.Handler by calling ApplicationModule.createHandler on each request.
 */
package co.torrolia.android.di.providers;

import android.os.Handler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HandlerFactory implements Factory<Handler> {
  private final ApplicationModule appModule;

  public HandlerFactory(ApplicationModule appModule) {
    this.appModule = appModule;
  }

  @Override
  public Handler get() {
    // Every get asks the module again, so one Handler is reused only if createHandler returns one.
    return provideHandler(appModule);
  }

  public static HandlerFactory create(ApplicationModule appModule) {
    return new HandlerFactory(appModule);
  }

  public static Handler provideHandler(ApplicationModule instance) {
    // Rejects a null Handler with NullPointerException.
    return Preconditions.checkNotNull(instance.createHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
