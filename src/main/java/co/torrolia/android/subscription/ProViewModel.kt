/*
 * Turns the loaded billing products, purchases and session subscription state into what the
 * subscription screen should show. Callers set loading, failed, products and purchases directly,
 * and every getter recomputes from the current values, so nothing is cached and results change as
 * soon as those fields change. The mode getter walks a fixed order of checks to pick a
 * ProScreenMode, while the SKU getters look products up by id in the same product list.
 */
package co.torrolia.android.subscription

import android.content.Context
import android.util.Log
import co.torrolia.android.R
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.entities.states.SessionState
import co.torrolia.android.subscription.enums.ProLoadingMode
import co.torrolia.android.subscription.enums.ProScreenMode
import co.torrolia.android.subscription.enums.SubscriptionMode
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.common.collect.ImmutableMap

class ProViewModel(
    val context: Context,
    var loading: Boolean = false,
    val trialEligible: Boolean = false,
    var failed: Boolean = false,
    var products: List<SkuDetails> = ArrayList(),
    var session: SessionState
) {
    /**
     * Null until purchases are supplied; firstPurchase treats null and empty the same way.
     */
    var purchases: List<Purchase>? = null;

    /**
     * Linear search by sku: returns null for a null or unknown id, and the first match if ids
     * repeat.
     */
    private fun findSkuDetails(sku: String?): SkuDetails? {
        return products.find { s -> s.sku == sku }
    }

    val firstPurchase: Purchase?
        get() {
            // Copied to a local so the null check smart-casts, since the property itself is a
            // mutable var.
            val purchases = purchases

            if (purchases != null && purchases.isNotEmpty()) {
                return purchases[0]
            }

            return null
        }

    val isComped: Boolean
        get() {
            // Only an active subscription whose nullable comp flag is exactly true counts; a null
            // or false comp gives false.
            val subscription = session.subscription ?: return false

            return if (subscription.isActive) {
                subscription.comp == true
            } else false
        }

    /**
     * Reports access whenever loading is true, before subscription state has been checked.
     */
    val hasAccess: Boolean
        get() = loading || isSubscribed || isComped

    val isSubscribed: Boolean
        get() = session.hasActiveSubscription()

    /**
     * Order matters: failed wins over loading, and an empty product list also reads as in
     * progress, so comped and subscribed states appear only after products arrive. For example,
     * with failed and loading both false and an active, auto-renewing subscription whose product
     * id is in products, the result is Subscribed(AutoRenewing).
     */
    val mode: ProScreenMode
        get() {
            if (failed) {
                return ProScreenMode.Loading(ProLoadingMode.FAILED)
            }

            if (loading || products.isEmpty()) {
                return ProScreenMode.Loading(ProLoadingMode.IN_PROGRESS)
            }

            if (isComped) {
                return ProScreenMode.Comped(session.subscription?.expiresAt)
            }

            // A missing subscription and an inactive one both end up as Inactive(false).
            val subscription = session.subscription ?: return ProScreenMode.Subscribed(
                SubscriptionMode.Inactive(false)
            )

            val hasSubscription = session.hasActiveSubscription()
            val productId = subscription.androidProductId
            val currentSku = findSkuDetails(productId)

            if (!hasSubscription) {
                return ProScreenMode.Subscribed(SubscriptionMode.Inactive(false))
            }

            // The subscription is active but its product id is null or not among the loaded
            // products; this is logged unless comp is true, and the screen falls back to the
            // failed loading state.
            if (productId == null || currentSku == null) {
                if (subscription.comp != true) {
                    Logger.logMessage(
                        Log.ERROR,
                        "Cannot find Android subscription product",
                        ImmutableMap.of(
                            "Subscription:", subscription.toString(),
                            "Subscription is active?", subscription.isActive.toString(),
                            "Product IDs", products.joinToString { s -> s.sku }
                        )
                    )
                }

                return ProScreenMode.Loading(ProLoadingMode.FAILED)
            }

            // Non-renewing subscriptions carry the SkuDetails found for their product id.
            if (!subscription.isAutoRenewing) {
                return ProScreenMode.Subscribed(
                    SubscriptionMode.NotRenewing(
                        subscription,
                        currentSku
                    )
                )
            }

            return ProScreenMode.Subscribed(SubscriptionMode.AutoRenewing(subscription))
        }

    /**
     * The non-null SKU getters use !!, so reading one before its product is in products throws a
     * NullPointerException; the nullable monthlySku and yearlySku return null instead.
     */
    val monthlyDiscount10Sku: SkuDetails
        get() = findSkuDetails("co.1se.pro.level1.monthly.discount.10")!!

    val monthlyDiscount15Sku: SkuDetails
        get() = findSkuDetails("co.1se.pro.level1.monthly.discount.15")!!

    /**
     * Looks up the monthly id taken from the session's product identifiers rather than a fixed id,
     * and throws if that product is not loaded.
     */
    val monthlySkuForSession: SkuDetails
        get() {
            val ids = session.proProductIdentifiers;
            return findSkuDetails(ids.monthly)!!
        }

    val monthlySku: SkuDetails?
        get() =  findSkuDetails("co.1se.pro.level1.monthly")


    val yearlySku: SkuDetails?
        get() = findSkuDetails("co.1se.pro.level1.yearly")

    /**
     * Null when there is no subscription, no product id, or no loaded product with that id.
     */
    val currentSku: SkuDetails?
        get() {
            val subscription = session.subscription

            val sku = subscription?.androidProductId ?: return null
            return findSkuDetails(sku)
        }

    /**
     * Trial text shows only to users who are not subscribed and are trial eligible; everyone else
     * gets the manage text.
     */
    val actionText: String
        get() {
            if (!isSubscribed && trialEligible) {
                return context.getString(R.string.try_pro_7_days)
            }

            return context.getString(R.string.manage_your_subscription)
        }

    val headerText: String
        get() {
            return if (isSubscribed) {
                context.getString(R.string.manage_subscription_label)
            } else {
                context.getString(R.string.go_pro_unlock_it_all)
            }
        }

    val yearlyDiscount10Sku: SkuDetails
        get() = findSkuDetails("co.1se.pro.level1.yearly.discount.10")!!

    val yearlyDiscount15Sku: SkuDetails
        get() = findSkuDetails("co.1se.pro.level1.yearly.discount.15")!!

    val yearlySkuForSession: SkuDetails
        get() {
            val ids = session.proProductIdentifiers;
            return findSkuDetails(ids.yearly)!!
        }
}
