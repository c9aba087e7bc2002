package co.torrolia.android.mediapicker.googlephotos.media

import androidx.lifecycle.asFlow
import co.torrolia.android.googlephotos.auth.state.AuthState
import co.torrolia.android.googlephotos.library.data.ApiResult
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.take
import org.joda.time.LocalDate

/**
 * Once authenticated, performs the initial load for the given date, then begins loading
 * adjacent dates unless the initial load failed.
 */
internal class PerformFirstLoadCollector(
  private val model: GooglePhotosListModel,
  private val date: LocalDate
) : FlowCollector<AuthState> {
  override suspend fun emit(value: AuthState) {
    if (value !is AuthState.Authenticated) return

    model.fetchInitialMedia(date)
    // take(1) reads only the state current at this point, so the adjacent loads start at most once
    // per emission.
    model.liveState
      .asFlow()
      .take(1)
      .collect {
        // Before and after loads are skipped when the initial load failed, but loadJob is
        // cancelled in both cases.
        if (it.initialLoadStatus !is ApiResult.Failure) {
          model.loadMoreBefore(date)
          model.loadMoreAfter(date)
        }
        model.loadJob?.cancel()
      }
  }
}
