/*
 * Reduces an UpdateSubscriptionResponse to a single subscription plus the purchase validity flag
 * and status message. from reads the meta key list and entities map, keeps the record for the
 * first key, and copies both meta values unchanged. There are no setters, so an instance does not
 * change after it is built.
 */
package co.torrolia.android.network.entities.subscription;

import java.util.List;
import java.util.Map;

public class ResponseUpdateSubscription {
	private static final String TAG = "ResponseUpdateSubscription";

	private Subscription mSubscription;

	private Boolean mPurchaseValid;

	private String mPurchaseStatusMessage;

	public ResponseUpdateSubscription(
			final Subscription subscription,
			final Boolean purchaseValid,
			final String purchaseStatusMessage) {
		mSubscription = subscription;
		mPurchaseValid = purchaseValid;
		mPurchaseStatusMessage = purchaseStatusMessage;
	}

	/**
	 * Looks up only the first key. It yields null for a null or empty list, a null map, or a key
	 * absent from the map; keys [x, y] with only y mapped give null.
	 */
	private static Subscription extractFirstSubscription(final List<String> keys, Map<String, Subscription> subs) {
		if (keys != null && !keys.isEmpty()) {
			final String firstKey = keys.get(0);
			final Subscription firstSub = subs != null ? subs.get(firstKey) : null;
			if (firstSub != null) {
				return firstSub;
			}
			String.format("Subscription ID %s found in meta but the entity is missing.", firstKey);
		}
		return null;
	}

	/**
	 * The response, its meta and its entities must all be non-null or a NullPointerException
	 * follows. The purchase validity may still be null.
	 */
	public static ResponseUpdateSubscription from(final UpdateSubscriptionResponse response) {
		final UpdateSubscriptionMeta meta = response.getUpdateSubscriptionMeta();

		final Subscription firstSub = extractFirstSubscription(meta.getSubscriptions(), response.getUpdateSubscriptionEntities().getSubscriptionsMap());

		return new ResponseUpdateSubscription(
				firstSub,
				meta.getPurchaseValid(),
				meta.getPurchaseStatusMessage()
		);
	}

	public String getPurchaseStatusMessage() {
		return mPurchaseStatusMessage;
	}

	public Boolean getPurchaseValid() {
		return mPurchaseValid;
	}

	public Subscription getSubscription() {
		return mSubscription;
	}
}
