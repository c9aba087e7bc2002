/*
 * Updates the signed-in user's profile fields and avatar through the accounts service and tells an
 * attached view the outcome. Each success first saves the returned account in the session store
 * and only then calls the view. Avatar upload first turns a local Uri into a file path with the
 * extractor, then uploads that file. All work runs on the io scheduler with results on the main
 * thread. setView must be called before any request, and subscriptions are collected so dispose
 * can cancel them.
 */
package co.torrolia.android.settings.profile;

import android.net.Uri;

import co.torrolia.android.api.AccountsService;
import co.torrolia.android.helpers.uriextractor.UriExtractor;
import co.torrolia.android.helpers.uriextractor.UriMediaExtractorException;
import co.torrolia.android.network.RetrofitException;
import co.torrolia.android.network.entities.account.ResponseProfile;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.threading.SchedulerProvider;

import java.io.File;

public class EditProfilePresenter {

  private final AccountsService accountsService;

  private SchedulerProvider repository;

  private UriExtractor mediaExtractor;

  private EditProfileView view;

  private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

  private SessionStore accountStore;

  public EditProfilePresenter(SchedulerProvider repository,
          AccountsService accountsService,
          SessionStore accountStore,
          UriExtractor mediaExtractor) {
    this.repository = repository;
    this.accountsService = accountsService;
    this.accountStore = accountStore;
    this.mediaExtractor = mediaExtractor;

  }

  /**
   * Extractor failures show their own localized message. Other failures are turned into user text
   * through RetrofitException.RetrofitExceptionFactory.
   */
  private void handleError(Throwable e) {
    // Example: an extractor failure shows its own localized text, while a network failure goes
    // through the Retrofit message factory.
    if (e instanceof UriMediaExtractorException) {
      view.onError(e.getLocalizedMessage());
    } else {
      view.onError(RetrofitException.RetrofitExceptionFactory.getUserMessage(e));
    }
  }

  private void handlePhotoUpdated(ResponseProfile responseProfile) {
    accountStore.setAccount2(responseProfile.getAccount());
    view.onPhotoUpdated(responseProfile);
  }

  private void handleProfileUpdated(ResponseProfile responseProfile) {
    accountStore.setAccount2(responseProfile.getAccount());
    view.onProfileUpdated(responseProfile);
  }

  public void setView(EditProfileView view) {
    this.view = view;
  }

  /**
   * clear cancels in-flight requests but keeps the composite usable, so new requests can start
   * after a stop.
   */
  void dispose() {
    disposables.clear();
  }

  void uploadAvatar(Uri localUri) {
    // The upload in flatMap runs only when extraction emits a path; if extraction fails, the chain
    // ends and handleError receives the failure.
    final io.reactivex.disposables.Disposable subscription = mediaExtractor.extract(localUri, true).flatMap(
            path -> accountsService.updateAvatar2(new File(path)))
            .observeOn(repository.mainThread())
            .subscribeOn(repository.io())
            .subscribe(this::handlePhotoUpdated, this::handleError);
    disposables.add(subscription);
  }

  void updateProfile(String name, String email, Integer birthMonth, Integer birthDay) {
    // The fifth updateAccount argument is always null here; birthMonth and birthDay are boxed
    // Integers, so callers may also pass null for them.
    final io.reactivex.disposables.Disposable subscription =
            accountsService.updateAccount(name, email, birthMonth, birthDay, null)
                    .observeOn(repository.mainThread())
                    .subscribeOn(repository.io())
                    .subscribe(this::handleProfileUpdated, this::handleError);

    disposables.add(subscription);
  }

  interface EditProfileView {

    void onError(String message);

    void onProfileUpdated(ResponseProfile responseProfile);

    void onPhotoUpdated(ResponseProfile responseProfile);

  }
}
