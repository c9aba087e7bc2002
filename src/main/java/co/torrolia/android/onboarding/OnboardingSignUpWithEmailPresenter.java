/*
 * Registers a new account by email through AccountsService and reports either success or a user
 * message to a Listener. The request subscribes on the io scheduler, delivers on the main thread,
 * and is tracked in a CompositeDisposable that dispose clears. setListener must be called before
 * signUpWithEmail.
 */
package co.torrolia.android.onboarding;

import co.torrolia.android.api.AccountsService;
import co.torrolia.android.network.RetrofitException;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.threading.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class OnboardingSignUpWithEmailPresenter {

  private SchedulerProvider repository;
  private final AccountsService accountsService;
  private Listener listener;
  private CompositeDisposable disposables = new CompositeDisposable();

  public OnboardingSignUpWithEmailPresenter(SchedulerProvider repository,
      AccountsService accountsService, SessionStore sessionStore) {
    this.repository = repository;
    this.accountsService = accountsService;
  }

  private void onError(Throwable throwable) {
    listener.showError(RetrofitException.RetrofitExceptionFactory.getUserMessage(throwable));
  }

  /**
   * birthDay and birthMonth are boxed Integers and pass through unchanged, so a null reaches
   * signUp as is.
   */
  public void signUpWithEmail(final String name, final String email, final String password,
      final Integer birthDay, final Integer birthMonth, final boolean subscribedToUpdates) {
    // signUp takes the subscription flag as an int, so the boolean is sent as 1 or 0; for example,
    // true is sent as 1.
    final int subscribedToUpdatesAsIntedger = (subscribedToUpdates ? 1 : 0);
    Disposable disposable = accountsService.signUp(name, email, password, birthDay, birthMonth,
        subscribedToUpdatesAsIntedger)
        .observeOn(repository.mainThread())
        .subscribeOn(repository.io())
        .subscribe(listener::onSignUpSuccess, this::onError);

    disposables.add(disposable);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  void dispose() {
    disposables.clear();
  }

  interface Listener {
    void showError(String message);

    void onSignUpSuccess();
  }
}
