package co.torrolia.android.day.cut.video

import co.torrolia.android.date.SeekbarMath
import co.torrolia.android.date.TimeFormats
import java.io.Serializable

/**
 * One cut to run: the cut parameters and the values derived from them. formatStart() is the start
 * timecode (ffmpeg -ss) and formatDuration() the length (-t); gamma and volume are the values stored
 * in the metadata; getGammaCurveValue() is the gamma curve value the thumbnail is rendered with.
 */
class SnippetCuttingRequest(val cutParamsForMedia: CutParamsForMedia) : Serializable {

    fun getParams(): CutParamsForMedia = cutParamsForMedia

    val startSeconds: Double
        get() = SeekbarMath.intMillisToSeconds(cutParamsForMedia.startTimeInMillis)

    val durationSeconds: Double
        get() = SeekbarMath.millisToSeconds(cutParamsForMedia.durationInMillis)

    val gamma: Double
        get() = SeekbarMath.seekbarToSpeed(cutParamsForMedia.gamma)

    val volume: Double
        get() = SeekbarMath.seekbarToFraction(cutParamsForMedia.volume)

    fun formatStart(): String = TimeFormats.formatTimecode(cutParamsForMedia.startTimeInMillis.toLong())

    fun formatDuration(): String = TimeFormats.formatTimecode(cutParamsForMedia.durationInMillis)

    fun getGammaCurveValue(): Double = SeekbarMath.toCurveValue(gamma)

    /** The source kind for analytics, e.g. "Video" or "Photo". */
    fun describe(): String = cutParamsForMedia.assetType?.string() ?: "Unknown"

    override fun toString(): String = "SnippetCuttingRequest{$cutParamsForMedia}"
}
