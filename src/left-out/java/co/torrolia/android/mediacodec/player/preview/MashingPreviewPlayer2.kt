/*
 * Declares what a preview player offers: it takes a playback state, reports the item count, gives
 * metadata and playability per index, and stops the preview.
 */
package co.torrolia.android.mediacodec.player.preview

import co.torrolia.android.entities.MetadataObject
import co.torrolia.android.mediacodec.player.dto.MashingPreviewPlaybackState

interface MashingPreviewPlayer2 {

    fun setPlaybackState(state: MashingPreviewPlaybackState)

    fun getMetadata(index: Int): MetadataObject

    fun isPlayableAt(index: Int): Boolean

    fun getItemCount(): Int

    fun stopPreview()
}
