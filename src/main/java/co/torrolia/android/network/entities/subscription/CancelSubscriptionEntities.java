/*
 * Holds the subscriptions object of a cancel reply, keyed by the same strings that
 * CancelSubscriptionMeta lists, which ResponseCancelSubscription uses for its lookup.
 */
package co.torrolia.android.network.entities.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CancelSubscriptionEntities {

	@SerializedName("subscriptions")
	@Expose
	private Map<String, Subscription> mSubscriptionsMap;

	public Map<String, Subscription> getSubscriptionsMap() {
		return mSubscriptionsMap;
	}

	public void setSubscriptionsMap(Map<String, Subscription> subscriptions) {
		mSubscriptionsMap = subscriptions;
	}


}
