/*
 * Closed set of modules; toString returns the module name, so string templates show it.
 */
package co.torrolia.android.common.feature

sealed class FeatureModule(val name: String) {
    object FeatureId: FeatureModule("music_assets")

    override fun toString(): String = name
}
