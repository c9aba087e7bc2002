/*
 * Backs a date-centred media picker: it loads Google Photos items around a target day, pages newer
 * and older items on demand, refreshes single days, and keeps everything in one immutable state
 * changed through enqueueUpdate copies. init must be called first; it fixes the target day and
 * launches performFirstLoad, which waits on the auth state flow before anything loads.
 * loadMoreAfter, loadMoreBefore and refreshDate each pass a repository flow to collectResult,
 * which reports a loading status and merges every emitted list into items through mergeAndDedupe.
 * As a result, items stays unique by id and sorted newest first. Signing out cancels the initial
 * load job.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import androidx.lifecycle.viewModelScope
import co.torrolia.android.common.base.StateViewModel
import co.torrolia.android.common.dispatch.DispatcherProvider
import co.torrolia.android.common.ktx.merge
import co.torrolia.android.common.mediapicker.MediaPickerFilter
import co.torrolia.android.googlephotos.auth.GoogleAuthRepo
import co.torrolia.android.googlephotos.auth.state.AuthState
import co.torrolia.android.googlephotos.library.data.ApiError
import co.torrolia.android.googlephotos.library.data.ApiResult
import co.torrolia.android.googlephotos.library.data.asApiError
import co.torrolia.android.googlephotos.library.data.GooglePhotosLibraryRepo
import co.torrolia.android.googlephotos.model.state.RequestStatus
import co.torrolia.android.googlephotos.library.model.MediaItem2
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.joda.time.LocalDate

class GooglePhotosListModel internal constructor(
    internal val authRepo: GoogleAuthRepo,
    internal val libraryRepo: GooglePhotosLibraryRepo,
    private val dispatchers: DispatcherProvider
) : StateViewModel<GooglePhotosPickerState>(GooglePhotosPickerState()) {

    /**
     * Job of the current initial load; init and retryFailure cancel the previous one before
     * replacing it, and sign-out cancels it.
     */
    internal var loadJob: Job? = null
    /**
     * Held so loadMoreAfter starts no second fetch while one is still active; beforeLoadJob plays
     * the same role for loadMoreBefore.
     */
    internal var afterLoadJob: Job? = null
    internal var beforeLoadJob: Job? = null
    /**
     * Target date of the latest older-page request; loadMoreBefore compares the next last date
     * against it.
     */
    internal var anchorDate: LocalDate? = null

    init {
        viewModelScope.launch {
            authRepo.stateFlow().collect {
                when (it) {
                    is AuthState.Authenticated -> {
                    }
                    is AuthState.InProgress -> {
                    }
                    is AuthState.Unauthenticated -> {
                        // Stops an in-flight first load when the user signs out; the other auth
                        // states take no action here.
                        loadJob?.cancel()
                    }
                    else -> Unit
                }
            }
        }
    }

    fun init(initialTargetDay: String?, initialFilter: MediaPickerFilter) {
        // Once the state says initialized, later calls return here and neither reset items nor
        // restart loading.
        if (currentState.initialized) {
            return
        }

        val parsedDate = when (initialTargetDay) {
            // With no target day the picker centres on today; otherwise Joda's ISO local date
            // parser is used, which throws on malformed text.
            null -> LocalDate.now()
            else -> LocalDate.parse(initialTargetDay)
        }

        enqueueUpdate {
            // Starts from a fresh default state rather than copying the current one, so earlier
            // items and statuses are dropped.
            GooglePhotosPickerState().copy(
                initialized = true,
                targetDay = parsedDate,
                mediaFilter = initialFilter
            )
        }

        loadJob?.cancel()
        loadJob = viewModelScope.launch(dispatchers.ioDispatcher()) { performFirstLoad(parsedDate) }
    }

    private suspend fun performFirstLoad(targetDay: LocalDate) {
        // The auth flow decides when loading may start; onCompletion also runs when loadJob is
        // cancelled, so a cancelled first load still ends with finishedInitialLoad set.
        authRepo.stateFlow()
            .onCompletion {
                enqueueUpdate {
                    copy(finishedInitialLoad = true)
                }
            }
            .collect { state ->
                when (state) {
                    is AuthState.InProgress -> enqueueUpdate {
                        // Auth is still resolving, so the first load is shown as unfinished.
                        copy(finishedInitialLoad = false)
                    }
                    is AuthState.Authenticated -> PerformFirstLoadCollector(this, targetDay).emit(state)
                    is AuthState.Unauthenticated -> enqueueUpdate {
                        // When signed out, the first load is recorded as an unauthenticated
                        // failure and marked finished.
                        copy(initialLoadStatus = ApiResult.Failure(ApiError.Unauthenticated), finishedInitialLoad = true)
                    }
                    else -> Unit
                }
            }
    }

    fun loadMoreAfter(date: LocalDate? = null) {
        if (afterLoadJob?.isActive == true) {
            return
        }
        val firstDate: LocalDate? =
            date ?: (currentState.items.firstOrNull()?.creationDate)
        // Because items is kept newest first, firstOrNull is the newest item; if even that is
        // older than targetDay, the call returns without fetching.
        if (firstDate == null || firstDate < currentState.targetDay) {
            return
        }

        afterLoadJob = viewModelScope.launch(dispatchers.ioDispatcher()) {
            // Status goes to loadingAfterStatus; the fetched items are merged into items inside
            // collectResult.
            collectResult(libraryRepo.fetchItemsAfter(firstDate)) { status ->
                enqueueUpdate { copy(loadingAfterStatus = status) }
            }
        }
    }

    fun loadMoreBefore(date: LocalDate? = null) {
        if (beforeLoadJob?.isActive == true) {
            return
        }
        // Given the newest-first order, lastOrNull is the oldest loaded item.
        val lastDate: LocalDate? = date ?: (currentState.items.lastOrNull()?.creationDate)
        if (lastDate == null) {
            return
        }

        // asking again for the same date means nothing older was found, so reach a year further back
        val anchor = anchorDate
        val targetDate: LocalDate = when {
            // Worked case: if lastDate equals the stored anchor, the target becomes twelve months
            // before the anchor; if lastDate is already older than the anchor, it is used
            // unchanged.
            anchor != null && !lastDate.isBefore(anchor) -> anchor.minusMonths(12)
            else -> lastDate
        }

        beforeLoadJob = viewModelScope.launch(dispatchers.ioDispatcher()) {
            // Written when the job runs, not when it is launched, so the next call compares
            // against this target.
            anchorDate = targetDate
            collectResult(libraryRepo.fetchItemsBefore(targetDate)) { status ->
                enqueueUpdate { copy(loadingBeforeStatus = status) }
            }
        }
    }

    fun retryFailure() {
        loadJob?.cancel()

        // Clearing both fields first puts the state back into loading before the new attempt
        // starts.
        enqueueUpdate {
            copy(finishedInitialLoad = false, initialLoadStatus = null)
        }

        loadJob = viewModelScope.launch(dispatchers.ioDispatcher()) {
            // Reuses the target day fixed by init.
            performFirstLoad(currentState.targetDay)
        }
    }

    fun updateMediaFilter(filter: MediaPickerFilter) {
        enqueueUpdate {
            copy(mediaFilter = filter)
        }
    }

    fun setUserScrolled() {
        enqueueUpdate { copy(userHasScrolled = true) }
    }

    fun refreshDate(date: LocalDate) {
        // loadingDates holds the days with a refresh in flight, so a second request for the same
        // day is ignored until the first one ends.
        if (currentState.loadingDates.contains(date)) {
            return
        }
        viewModelScope.launch {
            collectResult(libraryRepo.refreshMediaFor(date)) { status ->
                enqueueUpdate {
                    copy(
                        loadingDates = if (status.isLoading) loadingDates + date else loadingDates - date
                    )
                }
            }
        }
    }

    internal fun mergeAndDedupe(
        originalItems: List<MediaItem2>,
        newItems: List<MediaItem2>
    ): List<MediaItem2> {
        // distinctBy keeps the first occurrence of each id in the merged order, then the
        // comparator sorts the result newest first by creationTime.
        return originalItems
            .merge(newItems)
            .distinctBy { it.id }
            .sortedWith(ItemDateComparator())
    }

    private class ItemDateComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            // The arguments are swapped so that later creation times sort first; each element is
            // cast to MediaItem2.
            return compareValues(
                (b as MediaItem2).creationTime,
                (a as MediaItem2).creationTime
            )
        }
    }

    /**
     * Extension form of collectResult, so it can be called directly on a flow.
     */
    internal suspend fun Flow<ApiResult<List<MediaItem2>>>.handledCollect(
        onLoadingStatusUpdated: (status: RequestStatus) -> Unit
    ) = collectResult(this, onLoadingStatusUpdated)

    internal suspend fun collectResult(
        resultFlow: Flow<ApiResult<List<MediaItem2>>>,
        onLoadingStatusUpdated: (status: RequestStatus) -> Unit
    ) {
        // Holds the most recent Failure seen; a later Success does not clear it, so completion
        // reports the last error of the whole flow, or null if there was none.
        var failure: ApiError? = null
        resultFlow
            .onStart { onLoadingStatusUpdated(RequestStatus(isLoading = true)) }
            .onCompletion { onLoadingStatusUpdated(RequestStatus(error = failure)) }
            .map { result ->
                if (result is ApiResult.Failure) failure = result.error
                // A Failure still emits, as an empty list, so the merge runs but adds nothing.
                if (result is ApiResult.Success) result.data else emptyList()
            }
            .catch {
                // runs after onCompletion, so a thrown failure is reported last
                onLoadingStatusUpdated(RequestStatus(error = it.asApiError().error))
            }
            .collect {
                // Each emission is merged in turn, so several emissions accumulate into items
                // without duplicate ids.
                enqueueUpdate {
                    copy(items = mergeAndDedupe(items, it))
                }
            }
    }

    /**
     * Unlike collectResult, this stores each result in initialLoadStatus and marks the first load
     * finished on every emission, including Failure results, which add no items.
     */
    internal suspend fun fetchInitialMedia(date: LocalDate) {
        val resultFlow = libraryRepo.fetchMediaForDate(date)
        resultFlow
            .catch {
                enqueueUpdate {
                    // A thrown error ends the flow; it is converted to an ApiError result and
                    // still marks the first load finished.
                    copy(initialLoadStatus = it.asApiError(), finishedInitialLoad = true)
                }
            }
            .collect { result ->
                val newItems = if (result is ApiResult.Success) result.data else emptyList()
                enqueueUpdate {
                    copy(
                        items = mergeAndDedupe(items, newItems),
                        initialLoadStatus = result,
                        finishedInitialLoad = true
                    )
                }
            }
    }
}
