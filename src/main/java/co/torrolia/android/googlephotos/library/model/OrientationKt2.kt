/*
 * Adjusts orientation for rotation metadata.
 */
package co.torrolia.android.googlephotos.library.model

fun Orientation2.applyRotation(rotationDeg: Int?): Orientation2 {
    if (this is Orientation2.Square) return this

    // Only exactly 90 or 270 swaps sides, so Landscape rotated 90 becomes Portrait. A null or any
    // other value keeps it as is.
    return when (rotationDeg) {
        90, 270 -> when (this) {
            is Orientation2.Landscape -> Orientation2.Portrait
            else -> Orientation2.Landscape
        }
        else -> this
    }
}
