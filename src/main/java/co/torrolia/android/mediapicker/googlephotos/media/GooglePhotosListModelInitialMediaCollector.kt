/*
 * Turns each result of the initial media load into a queued state update on the model, and signs
 * the user out first when the failure is unauthenticated.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import co.torrolia.android.googlephotos.auth.GoogleAuthRepo
import co.torrolia.android.googlephotos.library.data.ApiError
import co.torrolia.android.googlephotos.library.data.ApiResult
import co.torrolia.android.googlephotos.library.data.dataOrNull
import co.torrolia.android.googlephotos.library.model.MediaItem2
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector

internal class GooglePhotosListModelInitialMediaCollector(
    private val model: GooglePhotosListModel,
) : FlowCollector<ApiResult<List<MediaItem2>>> {

    override suspend fun emit(value: ApiResult<List<MediaItem2>>) {
        // Throws here if the coroutine was cancelled, so a late result never reaches the state.
        currentCoroutineContext().ensureActive()

        if (value is ApiResult.Failure && value.error is ApiError.Unauthenticated) {
            val authRepo: GoogleAuthRepo = model.authRepo
            authRepo.signOut()
        }

        // A failure yields no data, so the update gets an empty page but still receives the whole
        // result as its load outcome.
        val page = value.dataOrNull()
        model.enqueueUpdate {
            GooglePhotosListModelInitialMediaUpdate(
                initialPage = page ?: emptyList(),
                initialLoad = value,
            )(this)
        }
    }
}
