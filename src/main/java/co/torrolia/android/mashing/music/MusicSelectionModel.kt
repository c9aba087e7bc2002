/*
 * Offers the music options from the asset manager and records the user's pick in state as a
 * one-shot event. Each pick also logs analytics events whose trial flag comes from the session's
 * subscription status.
 */
package co.torrolia.android.mashing.music

import android.content.Context
import co.torrolia.android.common.base.StateViewModel
import co.torrolia.android.common.events.AnalyticsLogger
import co.torrolia.android.common.events.asSingleEvent
import co.torrolia.android.mashing.music.assets.MusicAssetManager
import co.torrolia.android.mashing.music.assets.MusicOption
import co.torrolia.android.projects.SessionStore

class MusicSelectionModel(private val sessionStore: SessionStore,
                          private val musicAssetsRepository: MusicAssetManager,
                          private val context: Context)
    : StateViewModel<MusicSelectionState>(MusicSelectionState(), false) {

    val musicOptions: List<MusicOption>
        get() = musicAssetsRepository.availableOptions()

    fun selectMusicOption(option: MusicOption) {
        // As a single event, the selection is consumed once by an observer and is not replayed.
        enqueueUpdate { copy(selectedMusicOption = option.asSingleEvent()) }
        trackSelectionEvents(option)
    }

    private fun trackSelectionEvents(option: MusicOption) {
        // The trial flag is the inverse of the subscription: an active subscription logs "false".
        AnalyticsLogger.logEvent("Music On", "Trial mode" to (!isSubscribed).toString())
        AnalyticsLogger.logEvent("Music Changed",
                "Trial mode" to (!isSubscribed).toString(),
                "Song" to context.getString(option.label))
    }

    val isSubscribed: Boolean
        get() = sessionStore.session.hasActiveSubscription()
}
