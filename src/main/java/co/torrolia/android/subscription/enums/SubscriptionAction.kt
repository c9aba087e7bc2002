/*
 * Enumerates two subscription actions: subscribing and cancelling.
 */
package co.torrolia.android.subscription.enums

enum class SubscriptionAction {
    SUBSCRIBE,
    CANCEL
}
