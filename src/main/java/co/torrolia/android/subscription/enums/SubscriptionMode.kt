/*
 * Describes a subscription's status: inactive, auto-renewing with its Subscription, or not
 * renewing with both the Subscription and the SkuDetails of the cancelled product. ProViewModel
 * only ever builds Inactive with false.
 */
package co.torrolia.android.subscription.enums

import co.torrolia.android.network.entities.subscription.Subscription
import com.android.billingclient.api.SkuDetails

sealed class SubscriptionMode {
    class Inactive(val subscribed: Boolean) : SubscriptionMode()

    class AutoRenewing(val subscription: Subscription) : SubscriptionMode()

    class NotRenewing(
        val subscription: Subscription,
        val cancelledProduct: SkuDetails
    ) : SubscriptionMode()
}
