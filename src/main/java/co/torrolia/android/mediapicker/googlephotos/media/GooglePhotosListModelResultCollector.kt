/*
 * Collects each page of a load and queues a model update that merges it into the current items
 * without duplicates.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import co.torrolia.android.googlephotos.library.model.MediaItem2
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector

internal class GooglePhotosListModelResultCollector(
    private val model: GooglePhotosListModel,
) : FlowCollector<List<MediaItem2>> {

    override suspend fun emit(value: List<MediaItem2>) {
        // A cancelled coroutine throws here, so no page is merged after cancellation.
        currentCoroutineContext().ensureActive()
        model.enqueueUpdate {
            copy(
                items = model.mergeAndDedupe(items, value),
            )
        }
    }
}
