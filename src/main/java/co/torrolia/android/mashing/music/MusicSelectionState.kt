/*
 * Holds the chosen music option wrapped in a SingleEvent, or null when none has been chosen.
 */
package co.torrolia.android.mashing.music

import co.torrolia.android.common.base.StateMarker
import co.torrolia.android.common.events.SingleEvent
import co.torrolia.android.mashing.music.assets.MusicOption

data class MusicSelectionState (
    val selectedMusicOption: SingleEvent<MusicOption>? = null
) : StateMarker
