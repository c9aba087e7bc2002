/*
 * Holds the billing state that the yearly Pro screen renders: the store's SkuDetails list, the
 * user's purchases, and the SessionState subscription, plus forcePro and failed flags that callers
 * set. Products are looked up by exact SKU string, and lookups return null when the list lacks
 * that SKU. `mode` folds all of this into a ProScreenMode on every read. It checks failure first,
 * then stays loading until products arrive, then chooses comped, subscribed or inactive. Because
 * the inputs are mutable vars, each read reflects whatever was last assigned.
 */
package co.torrolia.android.subscription.yearly

import android.content.Context
import android.util.Log
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.entities.states.SessionState
import co.torrolia.android.subscription.enums.ProScreenMode
import co.torrolia.android.subscription.enums.SubscriptionMode
import co.torrolia.android.subscription.enums.ProLoadingMode
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.common.collect.ImmutableMap

class ProYearlyViewModel(
    context: Context,
    var forcePro: Boolean = false,
    var failed: Boolean = false,
    var products: List<SkuDetails> = ArrayList(),
    val session: SessionState
) {
    /**
     * Linear scan where the first match wins. Returns null when nothing matches, including when
     * the sku is null.
     */
    private fun findSkuDetails(sku: String?): SkuDetails? {

        for (item in products) {

            if (item.sku == sku) {
                return item
            }
        }

        return null
    }

    private fun hasActiveSubscription(): Boolean = session.hasActiveSubscription()

    val yearlyProduct: SkuDetails?
        get() = findSkuDetails("co.1se.pro.level1.yearly")

    val latestPurchase: Purchase?
        get() = if (purchases != null && purchases!!.isNotEmpty()) purchases!![0] else null

    var purchases: List<Purchase>? = null

    fun hasCompSubscription(): Boolean {

        // A comp only counts while active. A null `comp` is treated as false.
        return session.subscription?.let { it.isActive && it.comp == true } ?: false
    }

    fun hasProAccess(): Boolean {

        // forcePro grants access regardless of session state.
        return forcePro || hasActiveSubscription() || hasCompSubscription()
    }

    val mode: ProScreenMode
        get() {
            // `failed` wins over everything, including forcePro and loaded products.
            if (failed) {
                return ProScreenMode.Loading(ProLoadingMode.FAILED)
            }

            // With forcePro set, or before products arrive, the mode stays IN_PROGRESS. For
            // example, forcePro=true with ten products still yields Loading(IN_PROGRESS).
            if (!forcePro && products.isNotEmpty()) {
                // Comp is checked before the paid path, so an active comp shows Comped even when a
                // product id is present.
                if (hasCompSubscription()) {
                    return ProScreenMode.Comped(session.subscription?.expiresAt)
                }

                val subscription = session.subscription
                if (session.hasActiveSubscription() && subscription != null) {
                    val androidProductId = subscription.androidProductId
                    val productDetails = findSkuDetails(androidProductId)

                    if (androidProductId != null && productDetails != null) {
                        val subscriptionMode: SubscriptionMode = if (subscription.isAutoRenewing) {
                            SubscriptionMode.AutoRenewing(subscription)
                        } else {
                            SubscriptionMode.NotRenewing(subscription, productDetails)
                        }

                        return ProScreenMode.Subscribed(subscriptionMode)
                    } else if (subscription.comp != true) {
                        Logger.logMessage(Log.ERROR,
                            "Cannot find Android subscription product",
                            ImmutableMap.of("Subscription:", subscription.toString(),
                                "Subscription is active?", subscription.isActive.toString(),
                                "Product IDs", products.joinToString { it.sku }))
                    }

                    return ProScreenMode.Loading(ProLoadingMode.FAILED)
                }

                // No active subscription, so the user is shown as inactive.
                return ProScreenMode.Subscribed(SubscriptionMode.Inactive(false))
            }

            return ProScreenMode.Loading(ProLoadingMode.IN_PROGRESS)
        }

    fun getCurrentProduct(): SkuDetails? {

        // Null when there is no subscription or it has no Android product id.
        val productId = session.subscription?.androidProductId ?: return null
        return findSkuDetails(productId)
    }

    fun getDiscount10Product(): SkuDetails? = findSkuDetails("co.1se.pro.level1.yearly.discount.10")

    fun getDiscount15Product(): SkuDetails? = findSkuDetails("co.1se.pro.level1.yearly.discount.15")

    /**
     * Uses the yearly SKU supplied by the session, which may differ from the fixed id that
     * yearlyProduct uses.
     */
    fun getSessionYearlyProduct(): SkuDetails? = session.proProductIdentifiers.let { findSkuDetails(it.yearly) }
}
