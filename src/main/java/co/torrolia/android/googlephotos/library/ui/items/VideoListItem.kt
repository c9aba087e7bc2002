/*
 * Media list row for a video, which gives the shared base row the video drawable as its type icon.
 */
package co.torrolia.android.googlephotos.library.ui.items

import co.torrolia.android.googlephotos.R
import co.torrolia.android.googlephotos.library.model.VideoItem

data class VideoListItem(override val mediaItem: VideoItem) : MediaItemListItem() {
    private val iconRes: Int = R.drawable.ic_video

    override fun getTypeIconRes(): Int = iconRes
}
