/*
 * Holds the media picker screen's state: the library source shown, the filter, the target day, the
 * chosen item and the outcome of downloading it. Settings supply the restored source and filter at
 * construction, and they are written back when the user changes either one. The Google auth state
 * decides whether Google Photos may be the source, both at start and as the auth state changes.
 * startDownload turns the selected item into a download whose statuses flow into state, and a
 * finished download becomes a one-shot picker result holding a file Uri and a creation date.
 */
package co.torrolia.android.mediapicker

import android.content.Context
import android.net.Uri
import androidx.lifecycle.viewModelScope
import co.torrolia.android.AppPreferences
import co.torrolia.android.common.base.StateViewModel
import co.torrolia.android.common.events.SingleEvent
import co.torrolia.android.common.events.asSingleEvent
import co.torrolia.android.common.mediapicker.MediaPickerFilter
import co.torrolia.android.googlephotos.library.model.MediaItem2
import co.torrolia.android.googlephotos.auth.GoogleAuthRepo
import co.torrolia.android.googlephotos.auth.state.AuthState
import co.torrolia.android.googlephotos.library.data.download.DownloadResult
import co.torrolia.android.googlephotos.library.data.download.MediaItemDownloadRepository
import co.torrolia.android.mediapicker.picker.MediaSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The context is not stored; it is only used during init to read the current auth state.
 */
class MediaPickerContainerModel internal constructor(
    private val settings: AppPreferences,
    private val downloadRepository: MediaItemDownloadRepository,
    private val googleAuthRepo: GoogleAuthRepo,
    context: Context,
) : StateViewModel<MediaPickerState>(MediaPickerState()) {

    /**
     * Both getters read currentState on each access, so they reflect the latest applied update.
     */
    val targetDayKey get() = currentState.targetDayKey
    val mediaFilter get() = currentState.selectedFilter

    /**
     * Tracks the running download so that a second startDownload is ignored while it is active and
     * cancelDownload can stop it.
     */
    private var downloadJob: Job? = null

    init {
        val lastSelectedLibrarySource = settings.getMediaSource()
        val authState = googleAuthRepo.currentState(context)
        // Google Photos can only be restored as the source while the user is signed in
        val newLibrarySource =
            if (lastSelectedLibrarySource == MediaSource.GooglePhotosSource && authState !is AuthState.Authenticated) {
                MediaSource.LocalSource
            } else {
                lastSelectedLibrarySource
            }

        // The source is wrapped in SingleEvent so it can be consumed once, while peekContent still
        // lets later updates compare against it.
        enqueueUpdate {
            copy(
                selectedFilter = settings.getMediaPickerFilter(),
                currentLibrarySource = SingleEvent(newLibrarySource)
            )
        }

        // Fall back to the local library when the Google account gets signed out
        addFlowSource(googleAuthRepo.stateFlow()) { state ->
                if (currentLibrarySource.peekContent() == MediaSource.GooglePhotosSource && state !is AuthState.Authenticated) {
                    copy(currentLibrarySource = SingleEvent(MediaSource.LocalSource))
                } else {
                    this
                }
            }
    }

    fun switchLibrarySource(newSource: MediaSource) {
        enqueueUpdate {
            // Choosing the source that is already shown yields null, so nothing changes and
            // nothing is written to settings.
            if (currentLibrarySource.peekContent() == newSource) return@enqueueUpdate null

            // Settings are only written after both checks pass, so a refused choice is never
            // persisted.
            if (newSource == MediaSource.GooglePhotosSource && googleAuthRepo.currentState() !is AuthState.Authenticated)
                return@enqueueUpdate null

            settings.setMediaSource(newSource)
            copy(currentLibrarySource = SingleEvent(newSource))
        }
    }

    fun startDownload() {
        // The item is captured here, so selecting another item later does not change the download
        // already running.
        val selectedMediaItem = currentState.selectedMediaItem ?: return
        if (downloadJob?.isActive == true) return

        downloadJob = viewModelScope.launch {
            downloadRepository.download(selectedMediaItem)
                .collect { status ->
                    val result = when (status) {
                        is DownloadResult.Finish -> {
                            MediaPickerResult(Uri.fromFile(status.file), status.mediaCreationDate).asSingleEvent()
                        }

                        else -> null
                    }

                    enqueueUpdate {
                        copy(downloadStatus = status, mediaPickerResult = result)
                    }
                }
        }
    }

    fun cancelDownload() {
        // Only an active job is cancelled, and the status is then reset to Pending so that state
        // no longer holds the cancelled download's last status.
        downloadJob?.takeIf { it.isActive }?.let {
            it.cancel()
            downloadJob = null

            enqueueUpdate { copy(downloadStatus = DownloadResult.Pending) }
        }
    }

    fun changeMediaFilter(filter: MediaPickerFilter) {
        enqueueUpdate {
            // A filter equal to the current one is a no-op; otherwise it is persisted before the
            // state changes.
            if (selectedFilter == filter) return@enqueueUpdate null
            settings.setMediaPickerFilter(filter)

            copy(selectedFilter = filter)
        }
    }

    fun init(targetDayKey: String?) {
        // A null key keeps whatever targetDayKey the state already holds.
        if (targetDayKey == null) return

        enqueueUpdate { copy(targetDayKey = targetDayKey) }
    }

    fun setSelectedFile(mediaPickerResult: MediaPickerResult?) {
        // A null result is ignored rather than clearing the current one, and a non-null result is
        // wrapped as a one-shot event, the same as a finished download.
        if (mediaPickerResult == null) return

        enqueueUpdate { copy(mediaPickerResult = SingleEvent(mediaPickerResult)) }
    }

    fun setSelectedMediaItem(item: MediaItem2) {
        enqueueUpdate {
            copy(selectedMediaItem = item)
        }
    }
}
