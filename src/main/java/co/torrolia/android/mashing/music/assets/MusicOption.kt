/*
 * Serializable pair of a string-resource label and an optional music file name.
 */
package co.torrolia.android.mashing.music.assets

import androidx.annotation.StringRes
import java.io.Serializable

data class MusicOption(
        @StringRes val label: Int,
        val musicFileName: String?
) : Serializable
