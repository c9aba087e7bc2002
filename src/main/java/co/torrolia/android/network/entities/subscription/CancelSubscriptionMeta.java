/*
 * Gson-mapped meta object of a cancel reply. It pairs an ordered list of subscription keys with
 * the purchase outcome flags and messages.
 */
package co.torrolia.android.network.entities.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CancelSubscriptionMeta {

	/**
	 * Keys into the entities map, in server order; ResponseCancelSubscription reads only the first
	 * one. Stays null when the JSON has no subscriptions key.
	 */
	@Expose
	@SerializedName("subscriptions")
	private List<String> mSubscriptions = null;
	@Expose
	@SerializedName("purchase_cancellation_message")
	private String mPurchaseCancellationMessage;
	/**
	 * Boxed so that an absent key stays null, distinct from false; callers must null-check before
	 * unboxing.
	 */
	@Expose
	@SerializedName("purchase_cancelled")
	private Boolean mPurchaseCancelled;
	/**
	 * Neither this message nor purchase_valid is read by ResponseCancelSubscription.from, which
	 * copies only the cancellation flag and message.
	 */
	@Expose
	@SerializedName("purchase_status_message")
	private String mPurchaseStatusMessage;
	@Expose
	@SerializedName("purchase_valid")
	private Boolean mPurchaseValid;

	public String getPurchaseCancellationMessage() {
		return mPurchaseCancellationMessage;
	}

	public Boolean getPurchaseCancelled() {
		return mPurchaseCancelled;
	}

	public String getPurchaseStatusMessage() {
		return mPurchaseStatusMessage;
	}

	public Boolean getPurchaseValid() {
		return mPurchaseValid;
	}

	public List<String> getSubscriptions() {
		return mSubscriptions;
	}

	public void setPurchaseCancellationMessage(String purchaseCancellationMessage) {
		mPurchaseCancellationMessage = purchaseCancellationMessage;
	}

	public void setPurchaseCancelled(Boolean purchaseCancelled) {
		mPurchaseCancelled = purchaseCancelled;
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
