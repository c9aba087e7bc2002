/*
 * Wraps the "android_product_offers" object, whose "pro" key holds the monthly and yearly product
 * identifiers. ResponseCheckIn.from needs both this object and its identifiers to be present.
 */
package co.torrolia.android.network.entities.checkin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductOffers {

    @SerializedName("pro")
    @Expose
    private SubscriptionProductIdentifiers mSubscriptionProductIdentifiers;

    public SubscriptionProductIdentifiers getSubscriptionProductIdentifiers() {
        return mSubscriptionProductIdentifiers;
    }

    public void setSubscriptionProductIdentifiers(SubscriptionProductIdentifiers subscriptionProductIdentifiers) {
        mSubscriptionProductIdentifiers = subscriptionProductIdentifiers;
    }

}
