/*
 * Builds a BillingYearlyProcessor only through the static provideBillingYearlyProcessor, which
 * hands an AccountsService, a SessionStore and a SchedulerProvider to
 * ApplicationModule.createBillingYearlyProcessor. Unlike BillingProcessorFactory it takes no
 * AppPreferences.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.api.AccountsService;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.subscription.yearly.BillingYearlyProcessor;
import co.torrolia.android.threading.SchedulerProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BillingYearlyProcessorFactory implements Factory<BillingYearlyProcessor> {

  // Holds no providers; only the static provide method is usable.
  @Override
  public BillingYearlyProcessor get() {
    throw new UnsupportedOperationException();
  }

  /**
   * All three dependencies are resolved by the caller. A null from the module raises
   * NullPointerException with the shown message.
   */
  public static BillingYearlyProcessor provideBillingYearlyProcessor(ApplicationModule instance,
      AccountsService accountsService, SessionStore cacheStore,
      SchedulerProvider billingHelper) {
    return Preconditions.checkNotNull(instance.createBillingYearlyProcessor(accountsService, cacheStore, billingHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
