package co.torrolia.android.di2

/**
 * Holds the screen size values.
 * All values are in px.
 * @param width width of the screen
 * @param height height of the screen
 */
data class ScreenSize(
    val width: Int,
    val height: Int
)
