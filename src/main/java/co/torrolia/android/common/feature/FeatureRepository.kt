/*
 * Runs on-demand installs of feature modules through SplitInstallManager and publishes each
 * session's progress as FeatureUpdate values on one conflated channel, read through updates().
 * install requests a session and records its id. A registered listener from createListener keeps
 * only updates for that id and maps them to InstallStatus. Confirmation prompts and request errors
 * are handled on a background IO scope.
 */
package co.torrolia.android.common.feature

import co.torrolia.android.common.dispatch.DispatcherProvider
import co.torrolia.android.common.events.HasActivity
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import com.google.android.play.core.ktx.requestCancelInstall
import com.google.android.play.core.ktx.requestInstall
import com.google.android.play.core.ktx.requestSessionState
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch

class FeatureRepository(
    private val currentActivityProvider: HasActivity,
    private val splitInstallManager: SplitInstallManager,
    dispatcher: DispatcherProvider,
) {

    private val scope = CoroutineScope(dispatcher.ioDispatcher() + SupervisorJob())

    /**
     * Latest session id per module, written by install and read by each listener to drop updates
     * from other sessions.
     */
    private val sessionIds = mutableMapOf<FeatureModule,Int>()

    /**
     * Conflated: only the newest update is held, so a slow collector may skip intermediate
     * progress, and a new collector first gets the latest update.
     */
    private val updateChannel = ConflatedBroadcastChannel<FeatureUpdate>()

    companion object {
        private val TAG = getSimpleNameOrEmpty()
    }

    /**
     * Multiplies before dividing so Long integer division keeps precision. For example, 2,500,000
     * of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25. A zero total gives 0 instead of
     * dividing by zero.
     */
    private fun calculatePercent(state: SplitInstallSessionState): Int =
        if (state.totalBytesToDownload() == 0L) 0
        else ((state.bytesDownloaded() * 100) / state.totalBytesToDownload()).toInt()

    /**
     * Acts only on REQUIRES_USER_CONFIRMATION states. Without a current activity the session is
     * cancelled, which the listener later reports as Pending.
     */
    internal suspend fun handleConfirmation(state: SplitInstallSessionState) {
        if (state.status() != SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION)
            return

        val activity = currentActivityProvider.activity

        if (activity == null) {
            splitInstallManager.requestCancelInstall(state.sessionId())
        } else {
            splitInstallManager.startConfirmationDialogForResult(
                state,
                activity,
                5555
            )
        }
    }

    // Only updates for the session currently tracked for the feature are handled.
    fun createListener(feature: FeatureModule) =
        SplitInstallStateUpdatedListener { state ->
            val sessionId = state.sessionId()
            // Updates are ignored if install has not yet stored an id for the feature, or if they
            // belong to a different session.
            sessionIds[feature]?.let { id ->
                if (sessionId != id) return@SplitInstallStateUpdatedListener
                val update = when (state.status()) {
                    SplitInstallSessionStatus.CANCELED -> InstallStatus.Pending
                    SplitInstallSessionStatus.DOWNLOADING -> InstallStatus.Downloading(calculatePercent(state))
                    SplitInstallSessionStatus.INSTALLING -> InstallStatus.Installing(calculatePercent(state))
                    SplitInstallSessionStatus.INSTALLED -> InstallStatus.Installed
                    SplitInstallSessionStatus.FAILED -> InstallStatus.Error(
                        FeatureInstallError.SplitInstallError(
                            feature,
                            state.errorCode()
                        )
                    )
                    SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION -> {
                        // apply returns the RequiresConfirmation status for emission, while the
                        // confirmation handling runs separately on the scope.
                        InstallStatus.RequiresConfirmation(state).apply {
                            scope.launch {
                                handleConfirmation(state)
                            }
                        }
                    }
                    else -> null
                } ?: return@SplitInstallStateUpdatedListener

                // UNDISPATCHED runs send on the listener's thread at once, and a conflated send
                // does not suspend, so updates are offered in callback order.
                scope.launch(start = CoroutineStart.UNDISPATCHED) {
                    updateChannel.send(FeatureUpdate(feature, update))
                }
            }
        }

    fun updates() = updateChannel.asFlow()

    fun isInstalled(feature: FeatureModule): Boolean = splitInstallManager.isInstalled(feature)

    suspend fun install(module: FeatureModule) {
        if (splitInstallManager.isInstalled(module)) {
            return
        }

        // A tracked session without a terminal status blocks a second request; installed, failed
        // or cancelled sessions allow a new one.
        sessionIds[module]?.let { sessionId ->
            val currentSessionState = splitInstallManager.requestSessionState(sessionId)
            if (!currentSessionState.hasTerminalStatus()) {
                val message = "Install session for $module is already active"
                return
            }
        }

        val sessionId = try {
            // The ktx requestInstall suspends until a session id is returned and throws if the
            // request fails.
            splitInstallManager.requestInstall(listOf(module.name))
        } catch(e: Throwable) {
            reportFailure(module, e)
            return
        }

        try {
            // From here the listener accepts this session's updates, replacing any older id for
            // the module.
            sessionIds[module] = sessionId
        } catch(e: Throwable) {
            reportFailure(module, e)
        }
    }

    // Logs and emits a request failure unless the request was cancelled.
    private suspend fun reportFailure(module: FeatureModule, e: Throwable) {
        // Coroutine cancellation throws this exception type, so a cancelled caller is neither
        // logged nor reported.
        if (e is CancellationException) return
        val requestFailure = FeatureInstallError.RequestFailure(module, e)
        Logger.recordException2(requestFailure)
        updateChannel.send(FeatureUpdate(module, InstallStatus.Error(requestFailure)))
    }

    fun registerListener(listener: SplitInstallStateUpdatedListener) =
        splitInstallManager.registerListener(listener)

    fun unregisterListener(listener: SplitInstallStateUpdatedListener) =
        splitInstallManager.unregisterListener(listener)

    fun deferUninstall(feature: FeatureModule) {
        // The uninstall is deferred and happens at a later time, so isInstalled can stay true
        // meanwhile.
        splitInstallManager.deferredUninstall(listOf(feature.name))
    }
}
