/*
 * A view model that mirrors the local media repository's load status into its state and sends
 * one-off UI events through a buffered channel. Permission results either start a repository
 * refresh or record a permanent denial. That flag later decides whether the permission button
 * opens settings or asks again. A selected item is emitted at once unless the unsupported warning
 * applies; then it is held in state until emitSelectedItem sends it.
 */
package co.torrolia.android.mediapicker.local

import co.torrolia.android.AppPreferences
import co.torrolia.android.common.base.StateMarker
import co.torrolia.android.common.base.StateViewModel
import co.torrolia.android.entities.enums.Orientation
import co.torrolia.android.mediapicker.MediaPickerResult
import co.torrolia.android.mediapicker.local.query.MediaQueryDetail
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class LocalMediaModel(
    private val localMediaRepository: LocalMediaRepository,
    private val appSettings: AppPreferences,
) : StateViewModel<LocalMediaModel.State>(State()) {

    /**
     * Sent with offer, so an event is dropped when the buffer is full; receiveAsFlow hands each
     * event to one collector only.
     */
    private val events = Channel<MediaEvent>(Channel.BUFFERED)

    init {
        addFlowSource(localMediaRepository.stateFlow()) { state ->
            if (state is LocalMediaRepository.LoadStatus.Loaded) {
                // Fires on every Loaded status the repository reports, alongside the state update.
                events.offer(MediaEvent.ScanFinished)
            }
            copy(status = state)
        }
    }

    data class State(
        val status: LocalMediaRepository.LoadStatus = LocalMediaRepository.LoadStatus.Initial,
        val permanentlyDenied: Boolean = false,
        val selectedItem: MediaPickerResult? = null,
    ) : StateMarker

    sealed class MediaEvent {
        object ScanFinished : MediaEvent()
        object RequestPermission : MediaEvent()
        data class SelectedItem(val result: MediaPickerResult) : MediaEvent()
        object OpenSettings : MediaEvent()
        object SelectionConsumed : MediaEvent()
    }

    override fun onCleared() {
        localMediaRepository.clear()
        super.onCleared()
    }

    fun emitSelectedItem() {
        // Does nothing when no item is held; the held item is not cleared, so repeated calls
        // re-send it.
        val selectedItem = currentState.selectedItem ?: return
        events.offer(MediaEvent.SelectedItem(selectedItem))
    }

    fun orientationOf(detail: MediaQueryDetail): Orientation? = localMediaRepository.orientationFor(detail.contentUri)

    fun observeEvents(): Flow<MediaEvent> = events.receiveAsFlow()

    fun handleStoragePermissionResult(
        granted: Boolean,
        permanentlyDenied: Boolean,
    ) {
        when {
            granted -> {
                localMediaRepository.refreshIfNeeded()
            }
            else -> enqueueUpdate {
                copy(
                    permanentlyDenied = permanentlyDenied,
                )
            }
        }
    }

    fun reloadMedia() = localMediaRepository.refreshIfNeeded()

    fun mediaItemSelected(item: MediaQueryDetail) {
        val result = MediaPickerResult(item.contentUri, item.mediaCreationDate)

        // With the warning enabled and an unsupported item, the result is held and
        // SelectionConsumed is sent; otherwise SelectedItem goes out directly.
        val event = if (appSettings.shouldShowUnsupportedWarning() && item.isUnsupported) {
            // record the selection in the state
            enqueueUpdate { copy(selectedItem = result) }
            MediaEvent.SelectionConsumed
        } else {
            MediaEvent.SelectedItem(result)
        }

        events.offer(event)
    }

    fun onRequestPermissionClicked() {
        // Reads the flag stored by handleStoragePermissionResult.
        val event = if (currentState.permanentlyDenied) {
            MediaEvent.OpenSettings
        } else {
            MediaEvent.RequestPermission
        }

        events.offer(event)
    }
}
