/*
 * Entity tables of the check-in reply, keyed by ID strings. ResponseCheckIn.from resolves the
 * account through MetaAccountResolver and looks up a subscription by the first ID in CheckinMeta's
 * list. Either map is null when its key is missing from the JSON, and a null subscriptions map is
 * treated like a missing entry.
 */
package co.torrolia.android.network.entities.checkin;

import co.torrolia.android.network.entities.account.Account;
import co.torrolia.android.network.entities.subscription.Subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CheckinEntities {

    @SerializedName("accounts")
    @Expose
    private Map<String, Account> mAccountsMap;

    @SerializedName("subscriptions")
    @Expose
    private Map<String, Subscription> mSubscriptionsMap;

    public Map<String, Account> getAccountsMap() {
        return mAccountsMap;
    }

    public Map<String, Subscription> getSubscriptionsMap() {
        return mSubscriptionsMap;
    }

    public void setAccountsMap(Map<String, Account> accountsMap) {
        mAccountsMap = accountsMap;
    }

    public void setSubscriptionsMap(Map<String, Subscription> subscriptionsMap) {
        mSubscriptionsMap = subscriptionsMap;
    }
}
