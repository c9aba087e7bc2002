/*
 * Pairs a volume (default 50) with a music option (default MusicCatalog.noOption) and exposes that
 * option's file name.
 */
package co.torrolia.android.entities.mashing

import co.torrolia.android.mashing.music.assets.MusicCatalog
import co.torrolia.android.mashing.music.assets.MusicOption
import java.io.Serializable

data class MusicParams(
    var volume: Int = 50,
    var option: MusicOption = MusicCatalog.noOption,
) : Serializable {

    val filename: String?
        get() = option.musicFileName
}
