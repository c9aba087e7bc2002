/*
 * Exposes a flow of API results as a flow of item lists: each collect subscribes to the source
 * again, through a map collector that unwraps every result for the given collector.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import co.torrolia.android.googlephotos.library.data.ApiResult
import co.torrolia.android.googlephotos.library.model.MediaItem2
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@OptIn(InternalCoroutinesApi::class)
internal class GooglePhotosListModelResultMapFlow(
    private val source: Flow<ApiResult<List<MediaItem2>>>
) : Flow<List<MediaItem2>> {

    override suspend fun collect(collector: FlowCollector<List<MediaItem2>>) {
        source.collect(
            GooglePhotosListModelResultMapCollector(collector)
        )
    }
}
