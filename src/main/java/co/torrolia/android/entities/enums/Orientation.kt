/*
 * Names image orientations and converts them to and from lowercase strings.
 */
package co.torrolia.android.entities.enums

import java.io.Serializable

enum class Orientation : Serializable {
    landscape,
    portrait,
    square;

    /**
     * Unknown or null input yields null. For example, portrait.fromString("square") returns
     * square.
     */
    fun fromString(value: String?) = when (value) {
        "landscape" -> landscape
        "portrait" -> portrait
        "square" -> square
        else -> null
    }

    fun string() = when (this) {
        landscape -> "landscape"
        portrait -> "portrait"
        square -> "square"
    }
}
