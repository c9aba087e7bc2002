/*
 * Builds a BillingProcessor only through the static provideBillingProcessor, which forwards an
 * AccountsService, a SessionStore, a SchedulerProvider and AppPreferences to
 * ApplicationModule.createBillingProcessor. The instance get path does not produce one.
 */
package co.torrolia.android.di.providers;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.api.AccountsService;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.subscription.BillingProcessor;
import co.torrolia.android.threading.SchedulerProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BillingProcessorFactory implements Factory<BillingProcessor> {

  // Holds no providers; only the static provide method is usable.
  @Override
  public BillingProcessor get() {
    throw new UnsupportedOperationException();
  }

  /**
   * The caller must already hold the module and all four dependencies, which pass through in the
   * same order. A null result is rejected with a NullPointerException carrying the shown message.
   */
  public static BillingProcessor provideBillingProcessor(ApplicationModule instance,
      AccountsService accountsService, SessionStore cacheStore,
      SchedulerProvider billingHelper, AppPreferences preferences) {
    return Preconditions.checkNotNull(instance.createBillingProcessor(accountsService, cacheStore, billingHelper, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
