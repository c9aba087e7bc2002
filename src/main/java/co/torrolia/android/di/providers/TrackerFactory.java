/*
 * Supplies a DispatcherProvider by calling ApplicationModule.createCommonConfig on each request.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.common.dispatch.DispatcherProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackerFactory implements Factory<DispatcherProvider> {
  private final ApplicationModule appModule;

  public TrackerFactory(ApplicationModule appModule) {
    this.appModule = appModule;
  }

  @Override
  public DispatcherProvider get() {
    // Delegates to the static method, so both entry points share the null check.
    return provideTracker(appModule);
  }

  public static TrackerFactory create(ApplicationModule appModule) {
    return new TrackerFactory(appModule);
  }

  public static DispatcherProvider provideTracker(ApplicationModule instance) {
    // A null from createCommonConfig surfaces as a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.createCommonConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
