/*
 * Enumerates three follow-up actions: monthly subscribe, yearly subscribe and restore purchase.
 */
package co.torrolia.android.subscription.enums

enum class ProAfterAuthenticationAction {
    SUBSCRIBE_MONTHLY,
    SUBSCRIBE_YEARLY,
    RESTORE_PURCHASE
}
