/*
 * Serializable enum of two navigation choices, so a value can travel in an Intent extra or a
 * Bundle.
 */
package co.torrolia.android.settings

import java.io.Serializable

enum class SettingsEndNavigation: Serializable {
    NAVIGATE_BACK,
    NAVIGATE_TO_CALENDAR
}
