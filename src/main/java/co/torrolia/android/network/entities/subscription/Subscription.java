/*
 * Gson-mapped subscription record, also built directly through the full constructor or the empty
 * placeholder. equals and hashCode cover the same eight fields, so an instance can serve as a map
 * key or set member as long as no setter changes it afterwards. isActive and isAutoRenewing turn
 * nullable wire values into plain booleans.
 */
package co.torrolia.android.network.entities.subscription;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Objects;

import org.joda.time.DateTime;

public class Subscription {

	@Expose
	@SerializedName("expires_at")
	private Date mExpiresAt;
	@Expose
	@SerializedName("environment")
	private SubscriptionEnvironment mEnvironment;
	@Expose
	@SerializedName("android_product_id")
	private String mAndroidProductId;
	/**
	 * All flag fields are boxed and stay null when the JSON omits them.
	 */
	@Expose
	@SerializedName("is_android_auto_renewing")
	private Boolean mIsAndroidAutoRenewing;
	@Expose
	@SerializedName("has_android_payment_issue")
	private Boolean mHasAndroidPaymentIssue;
	@Expose
	@SerializedName("is_comp")
	private Boolean mIsComp;
	@Expose
	@SerializedName("is_android")
	private Boolean mIsAndroid;
	@Expose
	@SerializedName("id")
	private String mId;

	public Subscription(final String id, final SubscriptionEnvironment environment, final Boolean isAndroid,
	                    final Boolean isComp, final String androidProductId, final Boolean isAndroidAutoRenewing,
	                    final Boolean hasAndroidPaymentIssue, final Date expiresAt) {
		super();
		mId = id;
		mEnvironment = environment;
		mIsAndroid = isAndroid;
		mIsComp = isComp;
		mAndroidProductId = androidProductId;
		mIsAndroidAutoRenewing = isAndroidAutoRenewing;
		mHasAndroidPaymentIssue = hasAndroidPaymentIssue;
		mExpiresAt = expiresAt;
	}

	/**
	 * Leaves every field null; Gson can use this constructor when deserialising.
	 */
	public Subscription() {

	}

	/**
	 * Placeholder whose expiry is one day before the moment of the call, computed with Joda-Time,
	 * so isActive reports false for it. The product ID and the auto-renew and payment-issue flags
	 * are null.
	 */
	public static Subscription empty() {
		return new Subscription("", SubscriptionEnvironment.beta, true, false, null, null, null, new DateTime(new Date()).minusDays(1).toDate());
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		// Exact class match rather than instanceof, so a subclass instance never equals a plain
		// Subscription.
		if ((o == null) || (Subscription.class != o.getClass()))
			return false;

		final Subscription that = (Subscription) o;

		if (!Objects.equals(getId(), that.getId()))
			return false;
		// Enum constants are singletons, so reference comparison is enough here.
		if (getEnvironment() != that.getEnvironment())
			return false;
		if (!Objects.equals(mIsAndroid, that.mIsAndroid))
			return false;
		if (!Objects.equals(mIsComp, that.mIsComp))
			return false;
		if (!Objects.equals(getAndroidProductId(), that.getAndroidProductId()))
			return false;
		if (!Objects.equals(mIsAndroidAutoRenewing, that.mIsAndroidAutoRenewing))
			return false;
		if (!Objects.equals(getHasAndroidPaymentIssue(), that.getHasAndroidPaymentIssue()))
			return false;
		// Date equality compares millisecond timestamps, so two Dates for the same instant are
		// equal.
		return Objects.equals(getExpiresAt() , that.getExpiresAt());
	}

	public Boolean getAndroid() {
		return mIsAndroid;
	}

	public String getAndroidProductId() {
		return mAndroidProductId;
	}

	public Boolean getComp() {
		return mIsComp;
	}

	public SubscriptionEnvironment getEnvironment() {
		return mEnvironment;
	}

	public Date getExpiresAt() {
		return mExpiresAt;
	}

	public Boolean getHasAndroidPaymentIssue() {
		return mHasAndroidPaymentIssue;
	}

	public String getId() {
		return mId;
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields equals compares, so equal objects always share a hash.
		return Objects.hash(getId(), getEnvironment(), mIsAndroid, mIsComp, getAndroidProductId(), mIsAndroidAutoRenewing, getHasAndroidPaymentIssue(), getExpiresAt());
	}

	public boolean isActive() {
		// TextUtils.isEmpty treats null and empty alike, so a record without an ID is never
		// active, whatever its expiry.
		if (TextUtils.isEmpty(mId)) {
			return false;
		}
		// A missing expiry counts as open-ended, so the subscription is active.
		if (mExpiresAt == null) {
			return true;
		}
		// Strictly after the current time: an expiry equal to now, or one a second ago, gives
		// false.
		return mExpiresAt.after(new Date());
	}

	public boolean isAutoRenewing() {
		// A null value from the server reads as not auto-renewing.
		return mIsAndroidAutoRenewing != null && mIsAndroidAutoRenewing;
	}

	public void setAndroid(final Boolean android) {
		mIsAndroid = android;
	}

	public void setAndroidAutoRenewing(final Boolean androidAutoRenewing) {
		mIsAndroidAutoRenewing = androidAutoRenewing;
	}

	public void setAndroidProductId(final String androidProductId) {
		mAndroidProductId = androidProductId;
	}

	public void setComp(final Boolean comp) {
		mIsComp = comp;
	}

	public void setEnvironment(final SubscriptionEnvironment environment) {
		mEnvironment = environment;
	}

	public void setExpiresAt(final Date expiresAt) {
		mExpiresAt = expiresAt;
	}

	public void setHasAndroidPaymentIssue(final Boolean hasAndroidPaymentIssue) {
		mHasAndroidPaymentIssue = hasAndroidPaymentIssue;
	}

	public void setId(final String id) {
		mId = id;
	}

	@Override
	public String toString() {
		// Prints every field, showing unset ones as null.
		return "Subscription{" +
				"mId='" + mId + '\'' +
				", mEnvironment=" + mEnvironment +
				", mIsAndroid=" + mIsAndroid +
				", mIsComp=" + mIsComp +
				", mAndroidProductId='" + mAndroidProductId + '\'' +
				", mIsAndroidAutoRenewing=" + mIsAndroidAutoRenewing +
				", mHasAndroidPaymentIssue=" + mHasAndroidPaymentIssue +
				", mExpiresAt=" + mExpiresAt +
				'}';
	}
}
