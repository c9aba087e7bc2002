/*
 * Dagger factory that builds VerifyEmailModel instances. It holds one Provider per constructor
 * dependency, and get pulls a value from each provider and hands them to newInstance, which calls
 * the constructor in a fixed argument order. create is a static alias for the constructor.
 * newInstance can also be called directly with ready values, which skips the providers.
 */
package co.torrolia.android.onboarding.verifyemail;

import android.os.Handler;

import co.torrolia.android.api.AccountsService;
import co.torrolia.android.BackupFlow;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.threading.SchedulerProvider;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class VerifyEmailModelFactory implements Factory<VerifyEmailModel> {
  private final Provider<SchedulerProvider> schedulersProvider;

  private final Provider<AccountsService> accountServiceProvider;

  private final Provider<BackupFlow> backupHandlerProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<Handler> handlerProvider;

  public VerifyEmailModelFactory(Provider<SchedulerProvider> schedulersProvider,
      Provider<AccountsService> accountServiceProvider,
      Provider<BackupFlow> backupHandlerProvider, Provider<SessionStore> sessionStoreProvider,
      Provider<Handler> handlerProvider) {
    this.schedulersProvider = schedulersProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.backupHandlerProvider = backupHandlerProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public VerifyEmailModel get() {
    // Every call asks all five providers again, so whether two models share dependencies depends
    // on how those providers are scoped.
    return newInstance(schedulersProvider.get(), accountServiceProvider.get(), backupHandlerProvider.get(), sessionStoreProvider.get(), handlerProvider.get());
  }

  public static VerifyEmailModelFactory create(
      Provider<SchedulerProvider> schedulersProvider,
      Provider<AccountsService> accountServiceProvider,
      Provider<BackupFlow> backupHandlerProvider, Provider<SessionStore> sessionStoreProvider,
      Provider<Handler> handlerProvider) {
    return new VerifyEmailModelFactory(schedulersProvider, accountServiceProvider, backupHandlerProvider, sessionStoreProvider, handlerProvider);
  }

  public static VerifyEmailModel newInstance(SchedulerProvider schedulersProvider,
      AccountsService accountService, BackupFlow backupHandler, SessionStore sessionStore,
      Handler handler) {
    // No null checks are made here, so whatever the providers returned goes straight into the
    // model.
    return new VerifyEmailModel(schedulersProvider, accountService, backupHandler, sessionStore, handler);
  }
}
