/*
 * Signs in with a Google access token through SessionManager and reports success or a user message
 * to a Listener. setListener must be called before createAccount. The work subscribes on the io
 * scheduler, results arrive on the main thread, and dispose cancels any request still pending
 * while leaving the CompositeDisposable usable for later calls.
 */
package co.torrolia.android.onboarding;

import co.torrolia.android.SessionManager;
import co.torrolia.android.network.RetrofitException;
import co.torrolia.android.threading.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class OnboardingCreateAccountPresenter {

  private SchedulerProvider repository;
  private SessionManager schedulers;
  private Listener listener;
  private CompositeDisposable disposables = new CompositeDisposable();

  public OnboardingCreateAccountPresenter(SchedulerProvider repository,
      SessionManager schedulers) {
    this.repository = repository;
    this.schedulers = schedulers;
  }

  void dispose() {
    disposables.clear();
  }

  private void onError(Throwable throwable) {
    listener.showError(RetrofitException.RetrofitExceptionFactory.getUserMessage(throwable));
  }

  /**
   * The method reference binds whatever listener is set at this moment, so a null listener throws
   * NullPointerException here rather than when the result arrives.
   */
  void createAccount(String accessToken) {
    Disposable subscription = schedulers.signInWithGoogle(accessToken)
        .observeOn(repository.mainThread())
        .subscribeOn(repository.io())
        .subscribe(listener::onSuccess, this::onError);

    disposables.add(subscription);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  interface Listener {
    void onSuccess();

    void showError(String message);
  }
}
