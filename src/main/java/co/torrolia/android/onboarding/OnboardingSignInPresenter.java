/*
 * Drives sign-in, either with a Google token or with email and password, through SessionManager,
 * and delivers each outcome to the Listener on the main thread. Both requests share one
 * CompositeDisposable. dispose cancels every pending attempt, and because it only clears the
 * composite, the presenter can still start new requests afterwards.
 */
package co.torrolia.android.onboarding;

import co.torrolia.android.SessionManager;
import co.torrolia.android.network.RetrofitException;
import co.torrolia.android.threading.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class OnboardingSignInPresenter {

  private SchedulerProvider repository;
  private SessionManager schedulers;
  private Listener listener;
  private CompositeDisposable disposables = new CompositeDisposable();

  public OnboardingSignInPresenter(SchedulerProvider repository,
      SessionManager schedulers) {
    this.repository = repository;
    this.schedulers = schedulers;
  }

  void dispose() {
    disposables.clear();
  }

  /**
   * Both sign-in paths use this handler, so Google and email failures reach the user as the same
   * kind of message from RetrofitException's factory.
   */
  private void onError(Throwable throwable) {
    listener.showError(RetrofitException.RetrofitExceptionFactory.getUserMessage(throwable));
  }

  void requestSignIn(String accessToken) {
    Disposable subscription = schedulers.signInWithGoogle(accessToken)
        .observeOn(repository.mainThread())
        .subscribeOn(repository.io())
        .subscribe(listener::onSuccess, this::onError);

    disposables.add(subscription);
  }

  /**
   * Unlike requestSignIn, success goes to onEmailSignInSuccess, so the screen can react
   * differently. setListener must already have been called, or binding
   * listener::onEmailSignInSuccess throws.
   */
  public void signInWithEmail(final String email, final String password) {
    Disposable disposable = schedulers.signInWithEmail(email, password)
        .observeOn(repository.mainThread())
        .subscribeOn(repository.io())
        .subscribe(listener::onEmailSignInSuccess, this::onError);

    disposables.add(disposable);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  interface Listener {
    void onSuccess();

    void showError(String message);

    void onEmailSignInSuccess();
  }
}
