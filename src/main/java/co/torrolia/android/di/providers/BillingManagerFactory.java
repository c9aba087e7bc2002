/*
 * Supplies a SchedulerProvider by delegating to ApplicationModule.createSchedulerProvider, keeping
 * the module as its only state.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.threading.SchedulerProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BillingManagerFactory implements Factory<SchedulerProvider> {
  private final ApplicationModule appModule;

  public BillingManagerFactory(ApplicationModule appModule) {
    this.appModule = appModule;
  }

  @Override
  public SchedulerProvider get() {
    // Each get returns whatever createSchedulerProvider returns, with no caching here.
    return provideBillingManager(appModule);
  }

  public static BillingManagerFactory create(ApplicationModule appModule) {
    return new BillingManagerFactory(appModule);
  }

  public static SchedulerProvider provideBillingManager(ApplicationModule instance) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.createSchedulerProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
