/*
 * Runs the Google sign-in request for the create-account fragment and reports the outcome to one
 * listener. signIn subscribes on the io scheduler and delivers on the main thread. Each
 * subscription is kept so that clearSubscriptions can dispose every pending one at once.
 */
package co.torrolia.android.settings.account;

import co.torrolia.android.SessionManager;
import co.torrolia.android.network.RetrofitException;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.threading.SchedulerProvider;

public class SettingsCreateAccountPresenter {

    private SessionManager session;
    private SchedulerProvider authService;
    private io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();
    /**
     * The method reference in signIn reads this field when signIn runs, so setListener must come
     * first or the reference throws a NullPointerException.
     */
    private SignInListener listener;

    public SettingsCreateAccountPresenter(SchedulerProvider schedulers, SessionManager sessionManager, SessionStore sessionStore) {
        this.authService = schedulers;
        this.session = sessionManager;
    }

    void signIn(String code) {
        io.reactivex.disposables.Disposable subscription = session.signInWithGoogle(code)
                .observeOn(authService.mainThread())
                .subscribeOn(authService.io())
                .subscribe(listener::onSuccess, this::reportError);
        subscriptions.add(subscription);
    }

    private void reportError(Throwable throwable) {
        listener.onError(RetrofitException.RetrofitExceptionFactory.getUserMessage(throwable));
    }

    public void setListener(SignInListener listener) {
        this.listener = listener;
    }

    void clearSubscriptions() {
        // clear disposes every held subscription but keeps the container usable, so a later signIn
        // still works.
        subscriptions.clear();
    }

    interface SignInListener {
        void onError(String message);
        void onSuccess();
    }
}
