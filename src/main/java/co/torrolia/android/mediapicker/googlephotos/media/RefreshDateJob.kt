/*
 * Refreshes one date's media, collecting the results through a handler bound to this model and
 * date.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import org.joda.time.LocalDate

suspend fun GooglePhotosListModel.refreshDate(date: LocalDate) {
  libraryRepo.refreshMediaFor(date)
      .handledCollect(RefreshDateStatusHandler(this, date))
}
