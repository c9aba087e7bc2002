/*
 * Keeps the music assets screen state. It merges install-status updates for FeatureId and network
 * status into MusicFeatureState, seeds the installed flag and new-song badge at start, and starts
 * an install when the screen opens or a retry is asked for. The listener registered in init must
 * be unregistered in onCleared.
 */
package co.torrolia.android.mashing.music.assets

import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import co.torrolia.android.AppPreferences
import co.torrolia.android.RemoteConfigManager
import co.torrolia.android.common.base.StateViewModel
import co.torrolia.android.common.feature.FeatureModule.FeatureId
import co.torrolia.android.common.feature.isMusicAssetsInstalled
import co.torrolia.android.common.feature.FeatureRepository
import co.torrolia.android.common.feature.InstallStatus
import co.torrolia.android.common.network.ConnectionLiveData
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class MusicFeatureModel(
    private val featureRepository: FeatureRepository,
    musicAssetsRepository: MusicAssetManager,
    private val appSettings: AppPreferences,
    private val appConfig: RemoteConfigManager,
    connectionLiveData: ConnectionLiveData
) : StateViewModel<MusicFeatureState>(MusicFeatureState()) {

    /**
     * Created once so the same instance is registered in init and removed in onCleared.
     */
    private val installStateListener = featureRepository.createListener(FeatureId)

    init {
        featureRepository.registerListener(installStateListener)

        // Install status updates of the music feature only
        val installUpdates = featureRepository.updates()
                .filter { it.feature == FeatureId }
                .map { it.status }

        // loading stays true until the status reports isFinished. Reaching Installed while still
        // loading records the last-seen timestamp, so a fresh install counts as seen.
        addStateSource(installUpdates.asLiveData()) { data -> val state = this
            if (state.loading && data is InstallStatus.Installed) {
                appSettings.setLastSeenMusicTimestampNow()
            }

            state.copy(loading = !data.isFinished, featureStatus = data)
        }
        addStateSource(connectionLiveData) { data -> val state = this
            state.copy(networkStatus = data)
        }
        // Initial state: Installed if the assets already exist, otherwise null. The badge shows
        // only when both the remote flag and the preference allow it.
        enqueueUpdate { val state = this
            state.copy(
                    featureStatus = if (isMusicFeatureInstalled()) InstallStatus.Installed else null,
                    showNewBadge = appConfig.isNewFeatureSongsUpdated && appSettings.shouldShowNewSongBadge()
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        featureRepository.unregisterListener(installStateListener)
    }

    fun isMusicFeatureInstalled(): Boolean {
        return featureRepository.isMusicAssetsInstalled()
    }

    private fun acquireAssetsIfNeeded() {
        if (isMusicFeatureInstalled()) {
            return
        }

        viewModelScope.launch {
            featureRepository.install(FeatureId)
        }
    }

    fun retryAssetsAcquisition() {
        // Retry acts only from a failed or Pending state; an install in progress is left alone.
        if (currentState.isFailed || currentState.featureStatus is InstallStatus.Pending) {
            acquireAssetsIfNeeded()
        }
    }

    fun showMusicScreen() {
        // After a failure, opening the screen does not reinstall; only retryAssetsAcquisition
        // does.
        if (!currentState.isFailed) {
            acquireAssetsIfNeeded()
        }

        if (isMusicFeatureInstalled()) {
            appSettings.setLastSeenMusicTimestampNow()
        }

        // Resets viewEvent to Idle and, when the remote flag is set, stores the badge counter.
        enqueueUpdate { val state = this
            if (appConfig.isNewFeatureSongsUpdated) {
                appSettings.setLastSeenNewSongBadgeCounter()
            }
            state.copy(viewEvent = ViewEvent.Idle())
        }
    }
}
