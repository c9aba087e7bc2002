/*
 * Models the three subscription screen states; Loading also covers failure, and Comped may carry
 * no expiry date.
 */
package co.torrolia.android.subscription.enums

import java.util.Date

sealed class ProScreenMode {
    class Comped(val expiresAt: Date?) : ProScreenMode()
    class Loading(val loading: ProLoadingMode) : ProScreenMode()
    class Subscribed(val subscriptionMode: SubscriptionMode) : ProScreenMode()
}
