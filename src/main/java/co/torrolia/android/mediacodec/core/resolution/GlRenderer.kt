/*
 * Base for the GL renderers. It keeps the view size and target resolution, and from them derives
 * the output area: the largest region of the target's shape that fits the view. It calls the
 * subclass's onLayoutChanged after every change, and subclasses can read but not set these values.
 */
package co.torrolia.android.mediacodec.core.resolution

import co.torrolia.android.mediacodec.core.MashingTargetResolution

abstract class GlRenderer {
    protected var viewWidth: Int = 0
        private set
    protected var viewHeight: Int = 0
        private set
    protected var outputWidth: Int = 0
        private set
    protected var outputHeight: Int = 0
        private set
    /**
     * Equal to 1920/1080 from the enum; used by both landscape and portrait.
     */
    private val aspectRatio = 1.7777778f
    protected var resolution: MashingTargetResolution = MashingTargetResolution.LANDSCAPE
        private set

    /**
     * Compute the final output size
     * called when resolution or view size changes
     */
    private fun computeOutputSize() {
        // Landscape uses the full view width and portrait the full view height. Square takes the
        // shorter view side. Example: landscape in a 1080x1920 view gives 1080x607.
        var width = 0
        var height = 0
        when (resolution) {
            MashingTargetResolution.LANDSCAPE -> {
                width = viewWidth
                height = (width / aspectRatio).toInt()
            }
            MashingTargetResolution.PORTRAIT -> {
                height = viewHeight
                width = (height / aspectRatio).toInt()
            }
            MashingTargetResolution.SQUARE -> {
                width = viewWidth
                height = viewHeight
                if (width < height) {
                    height = width
                } else {
                    width = height
                }
            }
        }
        val deltaWidth = width - viewWidth
        val deltaHeight = height - viewHeight
        // crop sides
        if (deltaWidth > 0) {
            val normDeltaWidth = (deltaWidth.toFloat()) / width
            width -= deltaWidth
            height -= (normDeltaWidth * height).toInt()
        }
        if (deltaHeight > 0) {
            val normDeltaHeight = (deltaHeight.toFloat()) / height
            height -= deltaHeight
            width -= (normDeltaHeight * width).toInt()
        }
        outputWidth = width
        outputHeight = height
    }

    /**
     * The view size
     */
    fun setViewSize(width: Int, height: Int) {
        // Both setters recompute the output area before calling onLayoutChanged, so the subclass
        // sees current sizes.
        viewWidth = width
        viewHeight = height
        computeOutputSize()
        onLayoutChanged()
    }

    fun setResolution(mashingTargetResolution: MashingTargetResolution) {
        resolution = mashingTargetResolution
        computeOutputSize()
        onLayoutChanged()
    }

    /**
     * Called when a parameter that influence the layout has changed
     * viewWidth, viewHeight, resolution...
     */
    protected abstract fun onLayoutChanged()

}
