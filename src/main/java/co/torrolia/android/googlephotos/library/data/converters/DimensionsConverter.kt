/*
 * Room type converters that store a Dimensions value in one text column and rebuild it when read,
 * so width and height survive a round trip.
 */
package co.torrolia.android.googlephotos.library.data.converters

import androidx.room.TypeConverter
import co.torrolia.android.googlephotos.library.model.Dimensions

// Stores dimensions as "width,height"
object DimensionsConverter {

    @JvmStatic
    @TypeConverter
    fun dimensionsToString(dimensions: Dimensions): String {
        return "${dimensions.width},${dimensions.height}"
    }

    @JvmStatic
    @TypeConverter
    fun stringToDimensions(dimensionsString: String): Dimensions {
        // Each comma-separated part is parsed as a Long, and non-numeric parts become null, so
        // "640,abc" yields [640, null].
        val dimens = dimensionsString.split(",").map { it.toLongOrNull() }
        return Dimensions(
            width = dimens[0] ?: throw IllegalArgumentException("Dimension String wasn't saved properly: $dimensionsString"),
            height = dimens[1] ?: throw IllegalArgumentException("Dimension String wasn't saved properly: $dimensionsString")
        )
    }
}
