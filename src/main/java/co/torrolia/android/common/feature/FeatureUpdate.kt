/*
 * Pairs a feature module with its latest install status.
 */
package co.torrolia.android.common.feature

data class FeatureUpdate(val feature: FeatureModule, val status: InstallStatus)
