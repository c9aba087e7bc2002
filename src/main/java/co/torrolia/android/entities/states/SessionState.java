/*
 * Holds the current account, subscription and product identifiers. The no-argument constructor
 * starts with Account.empty(), the default product identifiers and no subscription. Authentication
 * is derived from the account not being empty rather than stored separately. Both
 * authenticatedAccount and isAuthenticated dereference mAccount, so the account passed to the
 * three-argument constructor or setAccount must not be null.
 */
package co.torrolia.android.entities.states;

import co.torrolia.android.network.entities.account.Account;
import co.torrolia.android.network.entities.checkin.SubscriptionProductIdentifiers;
import co.torrolia.android.network.entities.subscription.Subscription;

public class SessionState {
    private Account mAccount;
    private Subscription mSubscription;
    private SubscriptionProductIdentifiers mProProductIdentifiers;

    public SessionState() {
        mAccount = Account.empty();
        mProProductIdentifiers = SubscriptionProductIdentifiers.defaultValue();
    }

    public SessionState(Account mAccount, Subscription mSubscription, SubscriptionProductIdentifiers productIdentifiers) {
        this.mAccount = mAccount;
        this.mSubscription = mSubscription;
        this.mProProductIdentifiers = productIdentifiers;
    }

    /**
     * Returns null for an empty account, so callers can null-check instead of calling
     * isAuthenticated first.
     */
    public Account authenticatedAccount() {
        return isAuthenticated() ? mAccount : null;
    }

    public Account getAccount() {
        return mAccount;
    }

    public SubscriptionProductIdentifiers getProProductIdentifiers() {
        return mProProductIdentifiers;
    }

    public Subscription getSubscription() {
        return mSubscription;
    }

    /**
     * A null subscription counts as not active; otherwise the subscription's own isActive decides.
     */
    public boolean hasActiveSubscription() {
        return mSubscription == null ? false : mSubscription.isActive();
    }

    public boolean isAuthenticated() {
        return !mAccount.isEmpty();
    }

    public void setAccount(Account mAccount) {
        this.mAccount = mAccount;
    }

    public void setProProductIdentifiers(SubscriptionProductIdentifiers mProProductIdentifiers) {
        this.mProProductIdentifiers = mProProductIdentifiers;
    }

    public void setSubscription(Subscription mSubscription) {
        this.mSubscription = mSubscription;
    }
}
