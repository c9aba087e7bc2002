package co.torrolia.android.day.cut.video

import co.torrolia.android.date.SeekbarMath
import co.torrolia.android.date.TimeFormats
import java.io.Serializable

/**
 * One cut to run: the cut parameters and the values derived from them. The member names do not
 * say what they hold, but every caller reads them the same way: formatDuration() is the start
 * timecode (ffmpeg -ss) and formatStart() the length (-t); durationSeconds is the start and
 * startSeconds the length in seconds; endSeconds is the gamma and remainingSeconds the volume
 * stored in the metadata; getEndMillis() is the gamma curve value the thumbnail is rendered with.
 */
class SnippetCuttingRequest(val cutParamsForMedia: CutParamsForMedia) : Serializable {

    fun getParams(): CutParamsForMedia = cutParamsForMedia

    val durationSeconds: Double
        get() = SeekbarMath.intMillisToSeconds(cutParamsForMedia.startTimeInMillis)

    val startSeconds: Double
        get() = SeekbarMath.millisToSeconds(cutParamsForMedia.durationInMillis)

    val endSeconds: Double
        get() = SeekbarMath.seekbarToSpeed(cutParamsForMedia.gamma)

    val remainingSeconds: Double
        get() = SeekbarMath.seekbarToFraction(cutParamsForMedia.volume)

    fun formatDuration(): String = TimeFormats.formatTimecode(cutParamsForMedia.startTimeInMillis.toLong())

    fun formatStart(): String = TimeFormats.formatTimecode(cutParamsForMedia.durationInMillis)

    fun getEndMillis(): Double = SeekbarMath.toCurveValue(endSeconds)

    /** The source kind for analytics, e.g. "Video" or "Photo". */
    fun describe(): String = cutParamsForMedia.assetType?.string() ?: "Unknown"

    override fun toString(): String = "SnippetCuttingRequest{$cutParamsForMedia}"
}
