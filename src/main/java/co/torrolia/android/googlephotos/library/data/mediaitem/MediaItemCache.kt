/*
 * Declares a cache of media items that implementations fill, list and clear, while the date
 * queries are built on getAllItems by filtering each item's creation time as a local date in
 * memory.
 */
package co.torrolia.android.googlephotos.library.data.mediaitem

import co.torrolia.android.common.ktx.isEqualOrAfter
import co.torrolia.android.common.ktx.isEqualOrBefore
import co.torrolia.android.common.ktx.minutesToMillis
import co.torrolia.android.googlephotos.library.model.MediaItem2
import org.joda.time.LocalDate

interface MediaItemCache {

    suspend fun clear()

    suspend fun insertAll(items: List<MediaItem2>)

    suspend fun getAllItems(): List<MediaItem2>

    /**
     * Default retention is 45 minutes. Implementation can
     * override this if needs
     */
    fun getRetentionMillis(): Int {
        // Forty-five minutes is 2,700,000 milliseconds, which fits in the Int return type.
        return minutesToMillis(45)
    }

    suspend fun getItemsForDate(date: LocalDate): List<MediaItem2> {
        return getAllItems().filter { item ->
            val itemDate = item.creationTime.toLocalDate()
            itemDate == date
        }
    }

    suspend fun getItemsBetween(start: LocalDate, end: LocalDate): List<MediaItem2> {
        // This throws IllegalArgumentException when end precedes start, but an equal start and end
        // passes.
        require(!end.isBefore(start)) { "Start: $start, has to be before End: $end" }
        return getAllItems().filter {
            val itemDate = it.creationTime.toLocalDate()
            itemDate.isEqualOrAfter(start) && itemDate.isEqualOrBefore(end)
        }
    }
}
