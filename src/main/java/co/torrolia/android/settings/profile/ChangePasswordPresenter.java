/*
 * Sends a password change to the accounts service and reports the outcome to an attached view.
 * setView must run before changePassword, because the success callback is bound to the view when
 * the chain is built. The error path also reads the view field. Each request's subscription is
 * kept in one composite so that dispose can cancel pending work.
 */
package co.torrolia.android.settings.profile;

import co.torrolia.android.api.AccountsService;
import co.torrolia.android.network.RetrofitException;
import co.torrolia.android.network.entities.account.ResponseProfile;
import co.torrolia.android.threading.SchedulerProvider;

public class ChangePasswordPresenter {

    private AccountsService accountsService;

    private SchedulerProvider repository;

    private ChangePasswordView view;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();


    public ChangePasswordPresenter(SchedulerProvider repository, AccountsService accountsService) {
        this.repository = repository;
        this.accountsService = accountsService;
    }

    /**
     * Error messages are turned into user text through RetrofitException.RetrofitExceptionFactory before reaching
     * the view.
     */
    private void onError(Throwable e) {
        view.onError(RetrofitException.RetrofitExceptionFactory.getUserMessage(e));
    }

    public void changePassword(String newPassword, String passwordConfirmation) {
        // The request runs on the io scheduler and the result is delivered on the main thread, so
        // the view callbacks may touch widgets.
        final io.reactivex.disposables.Disposable subscription = accountsService
                .updatePassword(newPassword, passwordConfirmation)
                .observeOn(repository.mainThread())
                .subscribeOn(repository.io())
                .subscribe(
                        view::onPasswordChanged,
                        this::onError
                );

        disposables.add(subscription);
    }

    public void setView(ChangePasswordView view) {
        this.view = view;
    }

    /**
     * clear cancels pending requests but keeps the composite usable, so later changePassword calls
     * still work after a stop.
     */
    void dispose() {
        disposables.clear();
    }

    interface ChangePasswordView {

        void onPasswordChanged(ResponseProfile responseProfile);

        void onError(String errorMessage);

    }
}
