/*
 * Media list row for a photo, which gives the shared base row the photo drawable as its type icon.
 */
package co.torrolia.android.googlephotos.library.ui.items

import co.torrolia.android.googlephotos.R
import co.torrolia.android.googlephotos.library.model.PhotoItem

data class PhotoListItem(override val mediaItem: PhotoItem) : MediaItemListItem() {
    private val iconRes: Int = R.drawable.ic_photo

    override fun getTypeIconRes(): Int = iconRes
}
