/*
 * Flattens a CancelSubscriptionResponse into one subscription plus the cancellation flag and
 * message. from takes the meta key list and the entities map, picks the record for the first key,
 * and copies the two meta values as they are. No setters exist, so the fields are fixed after
 * construction.
 */
package co.torrolia.android.network.entities.subscription;

import java.util.List;
import java.util.Map;

public class ResponseCancelSubscription {
	private static final String TAG = "ResponseCancelSubscription";

	private Subscription mSubscription;

	private Boolean mPurchaseCancelled;

	private String mPurchaseCancellationMessage;

	public ResponseCancelSubscription(
			final Subscription subscription,
			final Boolean purchaseCancelled,
			final String purchaseCancellationMessage) {
		mSubscription = subscription;
		mPurchaseCancelled = purchaseCancelled;
		mPurchaseCancellationMessage = purchaseCancellationMessage;
	}

	/**
	 * Returns the map entry for the first key only, or null when the list is null or empty, the
	 * map is null, or that key has no entry. With keys [a, b] and a map holding only b, the result
	 * is null, with no fallback to b.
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
	 * Throws NullPointerException if the response, its meta or its entities is null; a null list
	 * or map inside them just yields a null subscription.
	 */
	public static ResponseCancelSubscription from(final CancelSubscriptionResponse response) {
		final CancelSubscriptionMeta meta = response.getCancelSubscriptionMeta();

		final Subscription firstSub = extractFirstSubscription(meta.getSubscriptions(), response.getCancelSubscriptionEntities().getSubscriptionsMap());

		return new ResponseCancelSubscription(
				firstSub,
				meta.getPurchaseCancelled(),
				meta.getPurchaseCancellationMessage()
		);
	}

	public String getPurchaseCancellationMessage() {
		return mPurchaseCancellationMessage;
	}

	public Boolean getPurchaseCancelled() {
		return mPurchaseCancelled;
	}

	public Subscription getSubscription() {
		return mSubscription;
	}
}
