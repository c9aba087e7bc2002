/*
 * Records whether an offer was accepted or declined.
 */
package co.torrolia.android.entities

enum class OfferResult {
    DECLINED, ACCEPTED
}
