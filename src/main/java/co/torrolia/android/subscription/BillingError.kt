/*
 * Exception subclass carrying only a message, with no extra fields or cause.
 */
package co.torrolia.android.subscription

class BillingError(message: String) : Exception(message)
