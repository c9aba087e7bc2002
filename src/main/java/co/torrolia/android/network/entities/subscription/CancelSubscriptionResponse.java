/*
 * Top-level Gson target for a cancel reply. It pairs the entities object, which holds subscription
 * records by key, with the meta object, which holds the ordered keys and purchase outcome.
 * ResponseCancelSubscription.from reads both and needs both to be present.
 */
package co.torrolia.android.network.entities.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelSubscriptionResponse {

	@SerializedName("entities")
	@Expose
	private CancelSubscriptionEntities mCancelSubscriptionEntities;
	@SerializedName("meta")
	@Expose
	private CancelSubscriptionMeta mCancelSubscriptionMeta;

	public CancelSubscriptionEntities getCancelSubscriptionEntities() {
		return mCancelSubscriptionEntities;
	}

	public CancelSubscriptionMeta getCancelSubscriptionMeta() {
		return mCancelSubscriptionMeta;
	}

	public void setCancelSubscriptionEntities(CancelSubscriptionEntities cancelSubscriptionEntities) {
		mCancelSubscriptionEntities = cancelSubscriptionEntities;
	}

	public void setCancelSubscriptionMeta(CancelSubscriptionMeta cancelSubscriptionMeta) {
		mCancelSubscriptionMeta = cancelSubscriptionMeta;
	}

}
