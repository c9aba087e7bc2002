/*
 * Top-level Gson target for an update reply. It pairs the entities object, which holds
 * subscription records by key, with the meta object, which holds the ordered keys, purchase
 * validity and status message. ResponseUpdateSubscription.from dereferences both, so both must be
 * present.
 */
package co.torrolia.android.network.entities.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateSubscriptionResponse {

	@Expose
	@SerializedName("entities")
	private UpdateSubscriptionEntities mUpdateSubscriptionEntities;
	@Expose
	@SerializedName("meta")
	private UpdateSubscriptionMeta mUpdateSubscriptionMeta;

	public UpdateSubscriptionEntities getUpdateSubscriptionEntities() {
		return mUpdateSubscriptionEntities;
	}

	public UpdateSubscriptionMeta getUpdateSubscriptionMeta() {
		return mUpdateSubscriptionMeta;
	}

	public void setUpdateSubscriptionEntities(UpdateSubscriptionEntities updateSubscriptionEntities) {
		mUpdateSubscriptionEntities = updateSubscriptionEntities;
	}

	public void setUpdateSubscriptionMeta(UpdateSubscriptionMeta updateSubscriptionMeta) {
		mUpdateSubscriptionMeta = updateSubscriptionMeta;
	}
}
