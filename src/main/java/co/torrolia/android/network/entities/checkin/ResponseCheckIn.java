/*
 * Flattens a CheckInResponse into one account, at most one subscription, the pro product
 * identifiers, the new session token, the support hash and the conversation flag. from builds it
 * from a parsed reply and stops early when the account or the product offers are missing. The
 * constructor only stores what it is given, and there are no setters to change it afterwards.
 */
package co.torrolia.android.network.entities.checkin;

import androidx.annotation.Nullable;

import co.torrolia.android.date.MetaAccountResolver;
import co.torrolia.android.network.entities.account.Account;
import co.torrolia.android.network.entities.subscription.Subscription;
import co.torrolia.android.util.intercom.IntercomUser;
import co.torrolia.android.util.intercom.IntercomUserKt;

import java.util.List;
import java.util.Map;

public class ResponseCheckIn {

    private static final String TAG = ResponseCheckIn.class.getSimpleName();

    private Account mAccount;
    private Subscription mSubscription;
    private SubscriptionProductIdentifiers mProProductIdentifiers;
    private String mNewSessionToken;
    private String mIntercomUserHash;
    private boolean mHasActiveConversations;

    public ResponseCheckIn(Account account, Subscription subscription, SubscriptionProductIdentifiers proProductIdentifiers, String newSessionToken, String intercomUserHash, boolean hasActiveConversations) {
        mAccount = account;
        mSubscription = subscription;
        mProProductIdentifiers = proProductIdentifiers;
        mNewSessionToken = newSessionToken;
        mIntercomUserHash = intercomUserHash;
        mHasActiveConversations = hasActiveConversations;
    }

    /**
     * Picks the entity for the first ID in the meta list and ignores later IDs. Example: IDs
     * ["s2","s1"] with both in the map return the entity for "s2". If "s2" is absent from the map,
     * or the map is null, the result is null even though "s1" exists. A null or empty list also
     * gives null.
     */
    private static Subscription extractFirstSubscription(List<String> subscriptionsIdsInMeta, Map<String, Subscription> subscriptionsMap) {
        if (subscriptionsIdsInMeta == null || subscriptionsIdsInMeta.isEmpty()) {
            return null;
        } else {
            String firstSubscriptionId = subscriptionsIdsInMeta.get(0);
            if (subscriptionsMap == null || subscriptionsMap.get(firstSubscriptionId) == null) {
                String message = String.format("Subscription ID %s found in meta but the entity is missing.", firstSubscriptionId);
            } else {
                return subscriptionsMap.get(firstSubscriptionId);
            }
        }
        return null;
    }

    /**
     * Every part is read through getCheckinMeta() and getCheckinEntities(), so a reply missing
     * "meta" or "entities" fails with NullPointerException before the checks below run. A null
     * account or null product offers raises RuntimeException.
     */
    public static ResponseCheckIn from(CheckInResponse responseBody) {
        List<String> accountsInMetaList = responseBody.getCheckinMeta().getAccounts();
        Map<String, Account> accountsMap = responseBody.getCheckinEntities().getAccountsMap();
        Account account = MetaAccountResolver.resolveAccountFromMeta(accountsInMetaList, accountsMap);

        if (account == null) {
            throw new RuntimeException("Missing account");
        }

        ProductOffers productOffers = responseBody.getCheckinMeta().getProductOffers();
        if (productOffers == null) {
            throw new RuntimeException("Missing product offers");
        }
        // Copies the two strings into a new SubscriptionProductIdentifiers, so the result holds no
        // reference to the parsed offers object. A missing "pro" key makes this line throw
        // NullPointerException.
        String monthly = productOffers.getSubscriptionProductIdentifiers().getMonthly();
        String yearly = productOffers.getSubscriptionProductIdentifiers().getYearly();
        SubscriptionProductIdentifiers subscriptionProductIdentifiers = new SubscriptionProductIdentifiers(monthly, yearly);

        String newSessionToken = responseBody.getCheckinMeta().getNewSessionToken();
        String intercomUserHash = responseBody.getCheckinMeta().getIntercomUserHash();

        // The subscription may be null here, and the session token and hash are passed on as
        // received, possibly null.
        return new ResponseCheckIn(
                account,
                extractFirstSubscription(responseBody.getCheckinMeta().getSubscriptions(), responseBody.getCheckinEntities().getSubscriptionsMap()),
                subscriptionProductIdentifiers,
                newSessionToken,
                intercomUserHash,
                responseBody.getCheckinMeta().getHasActiveSupportConversations());
    }

    public Account getAccount() {
        return mAccount;
    }

    public boolean getHasActiveConversations() {
        return mHasActiveConversations;
    }

    @Nullable public String getIntercomUserHash() {
        return mIntercomUserHash;
    }

    public String getNewSessionToken() {
        return mNewSessionToken;
    }

    public SubscriptionProductIdentifiers getProProductIdentifiers() {
        return mProProductIdentifiers;
    }

    public Subscription getSubscription() {
        return mSubscription;
    }

    /**
     * Delegates to IntercomUserKt.createIntercomUser and passes this whole object.
     */
    public IntercomUser toIntercomUser() {
        return IntercomUserKt.createIntercomUser(this);
    }
}
