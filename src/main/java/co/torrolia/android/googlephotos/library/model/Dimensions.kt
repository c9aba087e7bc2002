/*
 * Stores pixel size and derives orientation once, at construction.
 */
package co.torrolia.android.googlephotos.library.model

data class Dimensions(val width: Long, val height: Long) {
    val orientation: Orientation2?

    init {
        // For example, compareValues(1920, 1080) is positive, which gives Landscape, and equal
        // sides give Square.
        val compareResult: Int = compareValues(width, height)
        orientation = when {
            compareResult > 0 -> Orientation2.Landscape
            compareResult < 0 -> Orientation2.Portrait
            else -> Orientation2.Square
        }
    }

    // More pixels than 3840 x 2160
    fun isLarge(): Boolean {
        return width * height > 8294400
    }

    companion object {
        /**
         * Returns null unless both sides are known.
         */
        fun create(width: Int?, height: Int?): Dimensions? {
            return if (width != null && height != null) {
                Dimensions(width.toLong(), height.toLong())
            } else null
        }
    }
}
