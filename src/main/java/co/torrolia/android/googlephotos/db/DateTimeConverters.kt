/*
 * Converts Joda DateTime values to and from epoch milliseconds so Room can store them as Long
 * columns.
 */
package co.torrolia.android.googlephotos.db

import androidx.room.TypeConverter
import org.joda.time.DateTime

object DateTimeConverters {
    @TypeConverter
    @JvmStatic
    fun fromDateTime(dateTime: DateTime) = dateTime.millis

    @TypeConverter
    @JvmStatic
    fun toDateTime(timestamp: Long) = DateTime(timestamp)
}
