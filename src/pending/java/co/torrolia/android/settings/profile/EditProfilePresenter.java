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

/**
 * Uploads a new avatar or profile fields and keeps the stored account in step with the server
 * response.
 */
public class EditProfilePresenter {

  private final AccountsService accountsService;

  private SchedulerProvider repository;

  private UriExtractor mediaExtractor;

  private EditProfileView view;

  private io.reactivex.disposables.a disposables = new io.reactivex.disposables.a();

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
   * through RetrofitException.factory.
   */
  private void handleError(Throwable e) {
    if (e instanceof UriMediaExtractorException) {
      view.onError(e.getLocalizedMessage());
    } else {
      view.onError(RetrofitException.factory.getUserMessage(e));
    }
  }

  /**
   * The account is stored before the view is notified, so the view reads the updated account.
   */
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

  void dispose() {
    disposables.e();
  }

  /**
   * setView must come first, since handlePhotoUpdated and handleError use view. The extracted
   * local path is uploaded as a File.
   */
  void uploadAvatar(Uri localUri) {
    final io.reactivex.disposables.b subscription = mediaExtractor.extract(localUri, true).i(
            path -> accountsService.updateAvatar2(new File(path)))
            .o(repository.mainThread())
            .t(repository.io())
            .r(this::handlePhotoUpdated, this::handleError);
    disposables.c(subscription);
  }

  /**
   * birthMonth and birthDay may be null; they are passed through to updateAccount as given.
   */
  void updateProfile(String name, String email, Integer birthMonth, Integer birthDay) {
    final io.reactivex.disposables.b subscription =
            accountsService.updateAccount(name, email, birthMonth, birthDay, null)
                    .o(repository.mainThread())
                    .t(repository.io())
                    .r(this::handleProfileUpdated, this::handleError);

    disposables.c(subscription);
  }

  interface EditProfileView {

    void onError(String message);

    void onProfileUpdated(ResponseProfile responseProfile);

    void onPhotoUpdated(ResponseProfile responseProfile);

  }
}
