/*
 * Callbacks the media grid uses: handling a tapped item, looking up an item's orientation, and
 * providing a coroutine scope.
 */
package co.torrolia.android.mediapicker.local.adapters.listener

import co.torrolia.android.entities.enums.Orientation
import co.torrolia.android.mediapicker.local.query.MediaQueryDetail
import kotlinx.coroutines.CoroutineScope

interface MediaPickerItemListener {
    fun onItemClick(item: MediaQueryDetail)
    fun getOrientation(item: MediaQueryDetail): Orientation?
    fun getScope(): CoroutineScope
}
