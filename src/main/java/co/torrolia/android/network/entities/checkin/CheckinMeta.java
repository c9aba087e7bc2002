/*
 * Metadata block of the check-in reply: ID lists that point into CheckinEntities, session and
 * token strings, a support-conversation flag and hash, and the offered product identifiers.
 * ResponseCheckIn.from reads the account and subscription ID lists, the product offers, the new
 * session token, the hash and the flag from here.
 */
package co.torrolia.android.network.entities.checkin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckinMeta {

    @SerializedName("accounts")
    @Expose
    private List<String> mAccounts = null;

    @SerializedName("has_active_support_conversations")
    private boolean mHasActiveSupportConversations;

    @SerializedName("intercom_user_hash")
    private String mIntercomUserHash;

    @SerializedName("new_session_token")
    @Expose
    private String mNewSessionToken;

    @SerializedName("android_product_offers")
    @Expose
    private ProductOffers mProductOffers;

    @SerializedName("token")
    @Expose
    private String mToken;

    /**
     * ResponseCheckIn.from uses only the first ID in this list; a null or empty list means no
     * subscription.
     */
    @SerializedName("subscriptions")
    @Expose
    private List<String> mSubscriptions = null;

    public List<String> getAccounts() {
        return mAccounts;
    }

    public boolean getHasActiveSupportConversations() {
        return mHasActiveSupportConversations;
    }

    public String getIntercomUserHash() {
        return mIntercomUserHash;
    }

    public String getNewSessionToken() {
        return mNewSessionToken;
    }

    public ProductOffers getProductOffers() {
        return mProductOffers;
    }

    public List<String> getSubscriptions() {
        return mSubscriptions;
    }

    public String getToken() {
        return mToken;
    }


    public void setAccounts(List<String> accounts) {
        mAccounts = accounts;
    }

    public void setHasActiveSupportConversations(boolean hasActiveSupportConversations) {
        mHasActiveSupportConversations = hasActiveSupportConversations;
    }

    public void setIntercomUserHash(String intercomUserHash) {
        mIntercomUserHash = intercomUserHash;
    }

    public void setNewSessionToken(String newSessionToken) {
        mNewSessionToken = newSessionToken;
    }

    public void setProductOffers(ProductOffers productOffers) {
        mProductOffers = productOffers;
    }

    public void setSubscriptions(List<String> subscriptions) {
        mSubscriptions = subscriptions;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
