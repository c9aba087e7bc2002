/*
 * Launches a job in the model's scope that fetches items after the date, copying each status into
 * loadingAfterStatus.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.joda.time.LocalDate

internal fun GooglePhotosListModel.loadMoreAfter(targetDate: LocalDate) {
  afterLoadJob = viewModelScope.launch {
    libraryRepo
      .fetchItemsAfter(targetDate)
      .handledCollect { status ->
        enqueueUpdate { copy(loadingAfterStatus = status) }
      }
    // Reached only when collection completes.
    afterLoadJob = null
  }
}
