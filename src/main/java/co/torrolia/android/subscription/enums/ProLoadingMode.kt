/*
 * Distinguishes a loading screen that is still in progress from one that has failed.
 */
package co.torrolia.android.subscription.enums

enum class ProLoadingMode {
    IN_PROGRESS,
    FAILED
}
