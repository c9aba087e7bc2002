/*
 * Each status adds the date to loadingDates while loading, or removes it otherwise, through a
 * queued model update.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import co.torrolia.android.googlephotos.model.state.RequestStatus
import org.joda.time.LocalDate

internal class RefreshDateStatusHandler(
  private val model: GooglePhotosListModel,
  private val date: LocalDate
) : (RequestStatus) -> Unit {
  override fun invoke(status: RequestStatus) {
    handleStatus(status)
  }
  fun handleStatus(status: RequestStatus) {
    // Destructuring reads the status's first component as the loading flag.
    val (isLoading) = status
    model.enqueueUpdate {
      copy(loadingDates = if (isLoading) loadingDates + date else loadingDates - date)
    }
  }
}
