/*
 * Groups media item entities into two lists, those still valid and those expired.
 */
package co.torrolia.android.googlephotos.library.data.mediaitem

import co.torrolia.android.googlephotos.library.data.mediaitems.MediaItemEntity

internal data class ValidEntityPair(
        val valid: List<MediaItemEntity>,
        val expired: List<MediaItemEntity>
)
