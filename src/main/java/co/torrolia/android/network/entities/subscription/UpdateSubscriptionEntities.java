/*
 * Holds the subscriptions object of an update reply, keyed by the strings that
 * UpdateSubscriptionMeta lists, which ResponseUpdateSubscription uses for its lookup.
 */
package co.torrolia.android.network.entities.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class UpdateSubscriptionEntities {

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
