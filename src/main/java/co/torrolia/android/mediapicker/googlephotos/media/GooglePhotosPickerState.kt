/*
 * Immutable picker state for browsing media around a target day: the loaded items, the active
 * filter, the initial-load outcome and the loading status for each paging direction. Derived
 * getters read the initial load's error. groupItemsByDate turns the flat item list into date
 * sections, ordered newest first.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import co.torrolia.android.common.base.StateMarker
import co.torrolia.android.common.ktx.ensureKey
import co.torrolia.android.common.mediapicker.MediaPickerFilter
import co.torrolia.android.googlephotos.library.data.ApiError
import co.torrolia.android.googlephotos.library.data.ApiResult
import co.torrolia.android.googlephotos.library.data.errorOrNull
import co.torrolia.android.googlephotos.library.model.MediaItem2
import co.torrolia.android.googlephotos.model.state.RequestStatus
import org.joda.time.LocalDate

data class GooglePhotosPickerState(
        val initialized: Boolean = false,
        val targetDay: LocalDate = LocalDate.now(),
        val mediaFilter: MediaPickerFilter = MediaPickerFilter.ALL,
        val items: List<MediaItem2> = emptyList(),

        val finishedInitialLoad: Boolean = false,
        val initialLoadStatus: ApiResult<List<MediaItem2>>? = null,

        val userHasScrolled: Boolean = false,
        val loadingBeforeStatus: RequestStatus = RequestStatus(),
        val loadingAfterStatus: RequestStatus = RequestStatus(),
        val loadingDates: Set<LocalDate> = emptySet()
) : StateMarker {

  /**
   * Null while no initial-load result is stored, so both getters below report false until a result
   * is set.
   */
  private val initialLoadError get() = initialLoadStatus?.errorOrNull()

  val hasInitialLoadError get() = initialLoadError != null

  val isQuotaExhausted get() = initialLoadError is ApiError.ExhaustedQuota

  fun groupItemsByDate(): List<Pair<LocalDate, List<MediaItem2>>> {
    // Example: the target day falls two days after the newest item, and items exist on two earlier
    // days. This yields three sections: the empty target day first, then the two item days from
    // newer to older.
    return items
        .groupBy(
            { it.creationTime.toLocalDate() },
            { it })
        // The target day always gets a section, even when it has no items.
        .ensureKey(targetDay, emptyList())
        .toList()
        .sortedWith(GooglePhotosPickerState.DescendingDateComparator())
  }

  /**
   * Passes the arguments in swapped order, so later dates sort first.
   */
  class DescendingDateComparator : Comparator<Pair<LocalDate, List<MediaItem2>>> {
    override fun compare(
        left: Pair<LocalDate, List<MediaItem2>>,
        right: Pair<LocalDate, List<MediaItem2>>
    ) = compareValues(right.first, left.first)
  }
}
