/*
 * Shows a Groupie list with one section per day of media items. submitSections rebuilds the list
 * of sections and suspends until Groupie's async diff finishes. setFilter and updateSelectedDates
 * then change those same sections in place. A click on a media row goes to the item listener
 * unless that row failed to load, and a click on an empty-day placeholder goes to the
 * switch-source listener.
 */
package co.torrolia.android.googlephotos.library.ui

import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.common.mediapicker.MediaPickerFilter
import co.torrolia.android.googlephotos.library.model.MediaItem2
import co.torrolia.android.googlephotos.library.ui.items.EmptyDayListItem
import co.torrolia.android.googlephotos.library.ui.items.MediaItemListItem
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.OnAsyncUpdateListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.joda.time.LocalDate

class MediaItemListAdapter : GroupAdapter<GroupieViewHolder>() {

    private val sections = ArrayList<MediaItemSection>()
    private var filter = MediaPickerFilter.ALL
    private var onItemClickedListener: (MediaItem2) -> Unit = { /* NOOP */ }
    private var onRefreshDayListener: (LocalDate) -> Unit = { /* NOOP */ }
    private var onSwitchLibrarySourceListener: () -> Unit = { /* NOOP */ }

    init {
        setHasStableIds(true)
        setOnItemClickListener { item, _ ->
            when (item) {
                is EmptyDayListItem -> onSwitchLibrarySourceListener()
                is MediaItemListItem -> if (!item.loadFailed) {
                    onItemClickedListener(item.mediaItem)
                }
            }
        }
    }

    private fun MediaItemSection.getPosition(): Int? {
        // Adapter position of this section, or null when it is not in the adapter
        val position = this@MediaItemListAdapter.getAdapterPosition(this)
        return if (position > -1) {
            position
        } else {
            null
        }
    }

    fun setFilter(filter: MediaPickerFilter) {
        // The per-section rebuild is skipped when the filter has not changed, because each section
        // recreates all its rows from its full item list.
        if (this.filter != filter) {
            sections.forEach { s ->
                s.applyFilter(filter)
            }
            this.filter = filter
        }
    }

    fun getPositionForDate(date: LocalDate): Int? {
        // This returns null both when no section has that date and when the matching section is
        // not in the adapter.
        return sections.firstOrNull { it.getDate() == date }?.getPosition()
    }

    // region Setters

    fun setItemClickListener(listener: (MediaItem2) -> Unit): MediaItemListAdapter {
        onItemClickedListener = listener
        return this
    }

    fun setRefreshDayListener(listener: (LocalDate) -> Unit): MediaItemListAdapter {
        onRefreshDayListener = listener
        return this
    }

    fun setSwitchLibrarySourceListener(listener: () -> Unit): MediaItemListAdapter {
        onSwitchLibrarySourceListener = listener
        return this
    }

    // endregion

    suspend fun submitSections(items: List<Pair<LocalDate, List<MediaItem2>>>, filter: MediaPickerFilter) {
        // Each section keeps the refresh listener set at this moment, so setRefreshDayListener
        // must be called before submitting if new sections are to use it.
        val newSections = items.map { (date, mediaItems) ->
            MediaItemSection(date, mediaItems, filter, onRefreshDayListener)
        }
        sections.clear()
        sections.addAll(newSections)
        this.filter = filter
        // The call suspends until Groupie reports that the update is applied. If updateAsync
        // throws, the failure is logged and the continuation is resumed anyway, so the caller does
        // not wait forever.
        suspendCancellableCoroutine<Unit> { cancellableContinuation ->
            try {
                updateAsync(sections, ResumeCallback(cancellableContinuation))
            } catch (e: Throwable) {
                Logger.logExceptionWithParams("Failed to update Google Photos list", e)
                cancellableContinuation.resume(Unit)
            }
        }
    }

    fun updateSelectedDates(dates: List<LocalDate>) {
        // Selection shows through each header's refreshing flag, and any section whose date is
        // absent from the list has its flag cleared.
        sections.forEach { s -> s.setSelected(s.getDate() in dates) }
    }

    private class ResumeCallback(private val continuation: CancellableContinuation<Unit>) : OnAsyncUpdateListener {
        override fun onUpdateComplete() {
            continuation.resume(Unit)
        }
    }
}
