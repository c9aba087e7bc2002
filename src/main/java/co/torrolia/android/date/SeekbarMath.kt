/*
 * Converts 0 to 100 seekbar positions into fractions, speeds and curve values, formats millisecond
 * durations as text, and builds a lutyuv filter expression from a speed value.
 */
package co.torrolia.android.date

import java.util.Locale

object SeekbarMath {
    fun seekbarToSpeed(position: Int): Double{
        if(position < 0 || position > 100)
            throw IllegalStateException("Seekbar value must be between 0 and 100!")
        val value = position.toDouble()
        // Position 50 gives 2 * 0.5 = 1.0, and 100 gives 2.0. The 0.1 branch is taken only at
        // position 0, which would otherwise give 0.0.
        return if (value < 0.1) 0.1 else 2 * seekbarToFraction(position)
    }

    /**
     * Progress 0.5 maps to 2.0 and 1.0 maps to 1.0. Results under 0.1 are clamped, so progress 1.5
     * gives 0.0, which becomes 0.1.
     */
    fun toCurveValue(progress: Double) = (2.0 - (2.0 * (progress - 0.5))).run { if(this < .1) .1 else this }

    fun invertSeekbarCurve(progress: Float): Float {
        return  (1.5 - (progress - 0.5)).toFloat()
    }

    fun seekbarToFloat(value: Int): Float{
        return value / 100f
    }

    fun seekbarToFraction(value: Int): Double{
        return value / 100.0
    }

    fun seekbarToInverseRate(rate: Int): Double{
        return 1.5 - seekbarToFraction(rate)
    }

    fun millisToSeconds(milis: Long): Double {
        return milis / 1000.0
    }

    fun intMillisToSeconds(milis: Int): Double {
        return milis / 1000.0
    }

    fun formatSeconds(milis: Long): String {
        return String.format(Locale.US, "%.1f", millisToSeconds(milis))
    }

    fun formatMillis(milis: Int): String {
        return TimeFormats.formatTimecode(milis.toLong())
    }

    fun lutExpression(speed: Double): String {
        // For speed 1.0 the curve value is 1.0, formatted as 1.0. The US locale keeps a dot as the
        // decimal separator in the filter string.
        val expOffset = toCurveValue(speed).run { String.format(Locale.US, "%.1f", this) }
        return "lutyuv=y=val*$expOffset"
    }

}
