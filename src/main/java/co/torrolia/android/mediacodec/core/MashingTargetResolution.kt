package co.torrolia.android.mediacodec.core

/**
 *  This is used as a proxy resolution during mashing preview
 */
enum class MashingTargetResolution (
    val width: Int,
    val height: Int) {

    /**
     * Sizes are in output pixels; overlay bitmaps are scaled against them.
     */
    LANDSCAPE(1920, 1080),

    PORTRAIT(1080, 1920),

    SQUARE(1000, 1000)

}
