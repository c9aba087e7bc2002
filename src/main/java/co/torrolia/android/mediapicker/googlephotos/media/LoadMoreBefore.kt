/*
 * Launches a job that fetches items before the date, copying each status into loadingBeforeStatus.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.joda.time.LocalDate

internal fun GooglePhotosListModel.loadMoreBefore(targetDate: LocalDate) {
  beforeLoadJob = viewModelScope.launch {
    libraryRepo
      .fetchItemsBefore(targetDate)
      .handledCollect { status ->
        enqueueUpdate { copy(loadingBeforeStatus = status) }
      }
    // Runs only after collection finishes, so the anchor moves only for completed fetches.
    anchorDate = targetDate
    beforeLoadJob = null
  }
}
