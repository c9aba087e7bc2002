/*
 * Keeps the current session in memory, saves it to Sessions.json through a DelayedOperation, and
 * passes auth tokens to DeviceSessionStore. Replacing the session triggers a delayed save. The
 * setters below change the current session in place without triggering one, so their changes reach
 * disk only on a later replaceSession or flush.
 */
package co.torrolia.android.projects;

import co.torrolia.android.entities.states.SessionState;
import co.torrolia.android.helpers.operation.DelayedOperation;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.network.entities.account.Account;
import co.torrolia.android.network.entities.checkin.SubscriptionProductIdentifiers;
import co.torrolia.android.network.entities.subscription.Subscription;

import io.reactivex.Completable;

public class SessionStore {
  private AppFileStore fileStore;
  private DeviceSessionStore authService;
  private SessionState session = new SessionState();
  private DelayedOperation saveOperation;

  public SessionStore(AppFileStore fileStore, DeviceSessionStore authService) {
    this.fileStore = fileStore;
    this.authService = authService;
    saveOperation = new DelayedOperation(this::saveSession);
  }

  private void saveSession() {
    fileStore.saveObject(getSession(), "Sessions.json");
  }

  public void signIn(String authToken, Account authenticatedAccount) {
    // The token goes to the auth service before the session is replaced; signOut passes null
    // instead.
    invalidateAuthToken(authToken);

    replaceSession(
      new SessionState(authenticatedAccount, null, SubscriptionProductIdentifiers.defaultValue()));
  }

  public void signOut() {
    invalidateAuthToken(null);
    replaceSession(new SessionState());
  }

  public void flush() {
    saveOperation.executeNow();
  }

  public Account getAuthenticatedAccount() {
    return getSession().authenticatedAccount();
  }

  public SessionState getSession() {
    return session;
  }

  public Completable load() {
    return Completable.create(sub -> {
      // Resets to an empty session first, so a missing or unreadable file leaves the session empty
      // and signed out.
      replaceSession(new SessionState());
      SessionState loadedSession = fileStore.loadObject("Sessions.json", SessionState.class);
      if (loadedSession != null) {
        replaceSession(loadedSession);
      }
      sub.onComplete();
    });
  }

  public boolean isSignedIn() {
    return getAuthenticatedAccount() != null;
  }

  public void setAccount2(Account account) {
    // A null account is stored as Account.empty().
    getSession().setAccount(account == null ? Account.empty() : account);
  }

  public void setSubscription2(Subscription subscription) {
    getSession().setSubscription(subscription);
  }

  public void setProductIdentifiers(SubscriptionProductIdentifiers productIdentifiers) {
    getSession().setProProductIdentifiers(productIdentifiers);
  }

  /**
   * signIn, signOut and load all pass through here, so each of them schedules a save.
   */
  public void replaceSession(SessionState replacementSession) {
    session = replacementSession;
    saveOperation.trigger();
  }

  public void invalidateAuthToken(String token) {
    authService.setSessionToken(token);
  }
}
