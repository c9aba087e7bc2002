/*
 * Represents one day of the media list as a Groupie section with a date header and one row for
 * each media item that passes the current filter. The full item list is kept, so a new filter is
 * applied by rebuilding the rows from it. A placeholder is set only for a day with no items at
 * all.
 */
package co.torrolia.android.googlephotos.library.ui

import androidx.viewbinding.ViewBinding
import co.torrolia.android.common.mediapicker.MediaPickerFilter
import co.torrolia.android.googlephotos.library.model.MediaItem2
import co.torrolia.android.googlephotos.library.model.PhotoItem
import co.torrolia.android.googlephotos.library.model.ProcessingVideoItem
import co.torrolia.android.googlephotos.library.model.VideoItem
import co.torrolia.android.googlephotos.library.model.matchesFilter
import co.torrolia.android.googlephotos.library.ui.items.EmptyDayListItem
import co.torrolia.android.googlephotos.library.ui.items.MediaItemListHeader
import co.torrolia.android.googlephotos.library.ui.items.PhotoListItem
import co.torrolia.android.googlephotos.library.ui.items.ProcessingVideoListItem
import co.torrolia.android.googlephotos.library.ui.items.VideoListItem
import com.xwray.groupie.Section
import com.xwray.groupie.viewbinding.BindableItem
import org.joda.time.LocalDate

data class MediaItemSection(
        private val date: LocalDate,
        private val items: List<MediaItem2>,
        private val initialFilter: MediaPickerFilter,
        private val onRefreshDay: (LocalDate) -> Unit
) : Section() {

    private var header = MediaItemListHeader(date, false, onRefreshDay)

    init {
        // When a day has items but the filter removes all of them, no placeholder has been set for
        // that section.
        if (items.isEmpty()) {
            setPlaceholder(EmptyDayListItem(date.toString()))
        }
        setHeader(header)
        applyFilter(initialFilter)
    }

    private fun createItems(mediaItems: List<MediaItem2>): List<BindableItem<out ViewBinding>> {
        return mediaItems.map {
            when (it) {
                is PhotoItem -> PhotoListItem(it)
                is ProcessingVideoItem -> ProcessingVideoListItem(it)
                is VideoItem -> VideoListItem(it)
            }
        }
    }

    fun applyFilter(filter: MediaPickerFilter) {
        update(createItems(items.filter { it.matchesFilter(filter) }))
    }

    fun getDate(): LocalDate {
        return date
    }

    fun setSelected(selected: Boolean) {
        // Returning early when the flag is unchanged avoids replacing the header again. Otherwise
        // a copy of the header with the new flag replaces the old one.
        if (header.isRefreshing == selected) return
        header = header.copy(isRefreshing = selected)
        setHeader(header)
    }
}
