/*
 * Common shape of every media item row: the model plus its creation time.
 */
package co.torrolia.android.googlephotos.library.data.mediaitems

import co.torrolia.android.googlephotos.library.model.MediaItem2

interface MediaItemEntity {
    val createdAt: Long
    val item: MediaItem2
}
