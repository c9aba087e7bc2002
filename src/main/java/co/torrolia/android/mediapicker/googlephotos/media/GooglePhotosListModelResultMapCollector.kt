/*
 * Adapts a collector of plain item lists so it can receive API results, unwrapping each result
 * with dataOrThrow before passing it downstream.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import co.torrolia.android.googlephotos.library.data.ApiResult
import co.torrolia.android.googlephotos.library.data.dataOrThrow
import co.torrolia.android.googlephotos.library.model.MediaItem2
import kotlinx.coroutines.flow.FlowCollector

internal class GooglePhotosListModelResultMapCollector(
    private val downstream: FlowCollector<List<MediaItem2>>
) : FlowCollector<ApiResult<List<MediaItem2>>> {

    override suspend fun emit(value: ApiResult<List<MediaItem2>>) {
        // Any exception thrown while unwrapping propagates up to whoever is collecting the source.
        downstream.emit(value.dataOrThrow())
    }
}
