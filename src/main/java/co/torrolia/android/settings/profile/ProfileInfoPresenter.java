/*
 * Runs the account actions of the profile screen: server deletion, local data wipe, stats loading,
 * sign-out and signing out other sessions. Each asynchronous call subscribes on the io scheduler,
 * reports to the attached view on the main thread and adds its subscription to one composite that
 * dispose clears. setView must come first, because the success callbacks are bound to the view
 * when each chain is built. Most server errors become user text through the Retrofit message
 * factory; stats errors instead use a fixed message.
 */
package co.torrolia.android.settings.profile;

import co.torrolia.android.SessionManager;
import co.torrolia.android.api.AccountsService;
import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.entities.ProfileStats;
import co.torrolia.android.network.RetrofitException;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.threading.SchedulerProvider;

public class ProfileInfoPresenter {

  private AccountsService accountsService;

  private SchedulerProvider repository;

  private ProfileInfoView view;
  private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
  private SessionManager sessionStore;
  private ProjectManager dataStore;

  public ProfileInfoPresenter(SchedulerProvider repository,
      SessionManager sessionStore,
      AccountsService accountsService,
      ProjectManager dataStore) {
    this.repository = repository;
    this.sessionStore = sessionStore;
    this.accountsService = accountsService;
    this.dataStore = dataStore;
  }

  /**
   * Converts any failure into user-facing text before passing it to the view.
   */
  private void handleError(Throwable e) {
    view.onError(RetrofitException.RetrofitExceptionFactory.getUserMessage(e));
  }

  /**
   * credentialValue is the typed password, or an empty string when the user confirmed with the
   * typed word instead.
   */
  public void deleteAccount(String credentialValue) {
    final io.reactivex.disposables.Disposable subscription =
        accountsService.deleteAccount(credentialValue)
            .observeOn(repository.mainThread())
            .subscribeOn(repository.io())
            .subscribe(
                view::onAccountDeleted,
                this::handleError
            );

    disposables.add(subscription);
  }

  /**
   * Runs synchronously on the caller's thread, unlike the other actions here.
   */
  public void clearLocalData() {
    try {
      // A failure to reset the data store is logged and does not stop the local sign-out below.
      dataStore.resetAll(true);
    } catch (Exception ex) {
      String err = "Failed to delete everything from the data store: " + ex.toString();
      Logger.logExceptionWithParams(err, ex, null);
    }
    // The local sign-out is subscribed without an error handler or tracking, so dispose does not
    // cancel it.
    sessionStore.signOutLocally().subscribe();
  }

  public void loadProfileStats() {
    final io.reactivex.disposables.Disposable subscription = dataStore.getProfileStats()
        .observeOn(repository.mainThread())
        .subscribeOn(repository.io())
        .subscribe(
            view::onStatsLoaded,
            this::onStatsError
        );

    disposables.add(subscription);
  }

  /**
   * Logs the real exception but shows the user only a fixed message.
   */
  private void onStatsError(Throwable e) {
    Logger.logExceptionWithParams("Error loading profile stats", e, null);
    view.onError("Error loading profile stats");
  }

  public void signOut() {
    final io.reactivex.disposables.Disposable subscription = sessionStore.signOutFromServer()
        .observeOn(repository.mainThread())
        .subscribeOn(repository.io())
        .subscribe(
            view::onSignedOut,
            this::handleError
        );

    disposables.add(subscription);
  }

  /**
   * magicWord carries the typed password for password accounts or an empty string after a
   * confirmed typed word.
   */
  public void signOutOtherSessions(String magicWord) {
    final io.reactivex.disposables.Disposable subscription =
        sessionStore.signOutOtherSessions(magicWord)
            .observeOn(repository.mainThread())
            .subscribeOn(repository.io())
            .subscribe(
                view::onOtherSessionsSignedOut,
                this::handleError
            );

    disposables.add(subscription);
  }

  public void setView(ProfileInfoView view) {
    this.view = view;
  }

  /**
   * clear rather than dispose keeps the composite usable, so later calls still subscribe normally.
   */
  void dispose() {
    disposables.clear();
  }

  interface ProfileInfoView {

    void onAccountDeleted();

    void onStatsLoaded(ProfileStats profileStats);

    void onError(String errorMessage);

    void onOtherSessionsSignedOut();

    void onSignedOut();
  }
}
