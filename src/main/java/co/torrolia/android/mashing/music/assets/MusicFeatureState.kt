/*
 * Holds immutable UI state for installing the music module. progress is 100 once installed, the
 * status's own value while the status reports progress, and 0 otherwise, including when no status
 * is known yet.
 */
package co.torrolia.android.mashing.music.assets

import co.torrolia.android.common.base.StateMarker
import co.torrolia.android.common.feature.InstallStatus
import co.torrolia.android.common.network.NetworkStatus

data class MusicFeatureState(
    val loading: Boolean = false,
    val featureStatus: InstallStatus? = null,
    val viewEvent: ViewEvent? = null,
    val networkStatus: NetworkStatus? = null,
    val showNewBadge: Boolean = false,
) : StateMarker {

    val progress: Int
        get() {
            if (isInstalled) {
                return 100
            }
            val status = featureStatus
            if (status != null) {
                if (status is InstallStatus.HasProgress) {
                    return status.progress
                }
            }
            return 0
        }

    val isInstalled: Boolean
        get() = featureStatus is InstallStatus.Installed

    val isFailed: Boolean
        get() = featureStatus is InstallStatus.Error

    /**
     * True only while loading with a known network status that reports disconnected; a null status
     * gives false.
     */
    val isNetworkUnavailable: Boolean
        get() { return loading && !(networkStatus?.isConnected ?: return false) }
}
