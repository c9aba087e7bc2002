/*
 * Gson-mapped meta object of an update reply: ordered subscription keys plus the purchase validity
 * flag and status message.
 */
package co.torrolia.android.network.entities.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateSubscriptionMeta {

	/**
	 * Keys into the entities map in server order; only the first is read by
	 * ResponseUpdateSubscription. Stays null when the JSON lacks the key.
	 */
	@Expose
	@SerializedName("subscriptions")
	private List<String> mSubscriptions = null;
	@Expose
	@SerializedName("purchase_status_message")
	private String mPurchaseStatusMessage;
	/**
	 * Boxed, so an absent key stays null rather than false.
	 */
	@Expose
	@SerializedName("purchase_valid")
	private Boolean mPurchaseValid;

	public String getPurchaseStatusMessage() {
		return mPurchaseStatusMessage;
	}

	public Boolean getPurchaseValid() {
		return mPurchaseValid;
	}

	public List<String> getSubscriptions() {
		return mSubscriptions;
	}

	public void setPurchaseStatusMessage(String purchaseStatusMessage) {
		mPurchaseStatusMessage = purchaseStatusMessage;
	}

	public void setPurchaseValid(Boolean purchaseValid) {
		mPurchaseValid = purchaseValid;
	}

	public void setSubscriptions(List<String> subscriptions) {
		mSubscriptions = subscriptions;
	}
}
