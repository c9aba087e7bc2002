/*
 * Shows Google Photos media in a date-grouped, three-column grid inside a media picker, keeping an
 * activity-wide picker model and a screen-local list model in step. The recycler view and retry
 * buttons are wired first in setupViews. setupListeners then seeds the list model once from the
 * picker's target day and filter, and renders list state into error, loading and paging views.
 * Section changes are debounced, handed to the adapter, and followed by a jump to the target day
 * until the user drags. Tapping an item selects it in the picker model and opens a download dialog
 * whose buttons start or cancel the download.
 */
package co.torrolia.android.mediapicker.googlephotos.media

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.torrolia.android.R
import co.torrolia.android.common.ktx.addOnScrollStateDragging
import co.torrolia.android.common.ktx.buildSpanSizeLookup
import co.torrolia.android.common.ktx.createGridLayoutManager
import co.torrolia.android.common.ktx.setGone
import co.torrolia.android.common.ktx.setVisible
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.common.viewbinding.fragmentViewBinding
import co.torrolia.android.binding.LoadingStateBinding
import co.torrolia.android.di.component.FragmentComponent
import co.torrolia.android.googlephotos.library.ui.MediaItemListAdapter
import co.torrolia.android.googlephotos.library.ui.download.DownloadMediaItemDialogFragment
import co.torrolia.android.googlephotos.library.ui.items.MediaItemListItem
import co.torrolia.android.googlephotos.library.ui.items.ProcessingVideoListItem
import co.torrolia.android.mediapicker.MediaPickerContainerModel
import co.torrolia.android.mediapicker.MediaPickerState
import co.torrolia.android.mediapicker.picker.LibrarySourceSelectionFragment
import co.torrolia.android.mediapicker.picker.MediaSource
import co.torrolia.android.util.BidirectionalInfiniteScrollListener
import co.torrolia.android.util.base.BaseFragment
import co.torrolia.android.util.base.injectedActivityViewModels
import co.torrolia.android.util.base.injectedViewModels
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged

class GooglePhotosListFragment : BaseFragment() {
    private val binding by fragmentViewBinding(LoadingStateBinding::bind)

    // Global VM
    private val pickerModel by injectedActivityViewModels<MediaPickerContainerModel>()

    // Local VM
    private val listModel by injectedViewModels<GooglePhotosListModel>()

    /**
     * Set on the list in setupRecyclerView; it is held by the fragment rather than by the list
     * view.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    private val adapter = MediaItemListAdapter()

    /**
     * Assigned in setupRecyclerView and read in renderState, so renderState must not run before
     * setupViews, or the lateinit access throws.
     */
    private lateinit var listInfiniteScrollListener: BidirectionalInfiniteScrollListener

    /**
     * Lazy, so one dialog instance serves every item click and every downloadStatus update for
     * this fragment.
     */
    private val downloadDialog by lazy {
        DownloadMediaItemDialogFragment().apply {
            setOnDownloadClickedListener { pickerModel.startDownload() }
            setOnCancelDownloadListener { pickerModel.cancelDownload() }
        }
    }

    override fun inject(component: FragmentComponent) = component.injectGooglePhotosListFragment(this)

    override fun layout(): Int = R.layout.google_photos_list_fragment

    override fun setupViews() {
        setupRecyclerView()

        binding.retry.setOnClickListener { listModel.retryFailure() }
        binding.loadingAfter.setOnRetryListener { listModel.loadMoreAfter() }
        binding.loadingBefore.setOnRetryListener { listModel.loadMoreBefore() }
        binding.tryMyFiles.setOnClickListener {
            pickerModel.switchLibrarySource(MediaSource.LocalSource)
        }
    }

    override fun setupListeners() {
        observeInitialState()

        listModel.observeState(viewLifecycleOwnerSafe, ::renderState)

        // Forwards the picker's selected filter into the list model so the list model works with
        // the same filter as the picker.
        pickerModel.onStateChange(viewLifecycleOwnerSafe, { it.selectedFilter }) { state ->
            listModel.updateMediaFilter(state.selectedFilter)
        }

        pickerModel.onStateChange(viewLifecycleOwnerSafe, { it.downloadStatus }) { state ->
            downloadDialog.updateState(state.downloadStatus)
        }

        // Collects only while the view is started. debounce(200L) turns a burst of updates into
        // one render of the latest state: three updates 50 ms apart give a single render 200 ms
        // after the last. distinctUntilChanged then drops a state equal to the one already
        // rendered.
        viewLifecycleOwnerSafe.lifecycleScope.launchWhenStarted {
            listModel
                .onStateChange { it.groupItemsByDate() }
                .debounce(200L)
                .distinctUntilChanged()
                .collect(::renderListOnChange)
        }
        // The adapter receives loadingDates as a list copy built from the set.
        listModel.onStateChange(viewLifecycleOwnerSafe, { it.loadingDates }) { state ->
            adapter.updateSelectedDates(state.loadingDates.toList())
        }
        listModel.onPropertyChange(viewLifecycleOwnerSafe, { it.loadingAfterStatus }) { status ->
            binding.loadingAfter.showRequestStatus(status)
        }
        listModel.onPropertyChange(viewLifecycleOwnerSafe, { it.loadingBeforeStatus }) { status ->
            binding.loadingBefore.showRequestStatus(status)
        }
    }

    /**
     * Runs the list model's init exactly once. Null states are skipped, and the observer removes
     * itself after the first non-null state, so later picker changes reach the list model only
     * through the filter listener.
     */
    private fun observeInitialState() {
        val liveState = pickerModel.liveState
        liveState.observe(
            viewLifecycleOwnerSafe,
            object : Observer<MediaPickerState?> {
                override fun onChanged(it: MediaPickerState?) {
                    if (it == null) return
                    listModel.init(it.targetDayKey, it.selectedFilter)
                    liveState.removeObserver(this)
                }
            },
        )
    }

    /**
     * Example with hasInitialLoadError true and isQuotaExhausted true: the list is gone; icon and
     * text show the quota string; subtext and retry are hidden; tryMyFiles is shown. With quota
     * not exhausted, subtext and retry show instead and tryMyFiles stays hidden.
     */
    private fun renderState(googlePhotosState: GooglePhotosPickerState) =
        with(googlePhotosState) {
            with(binding) {
                val showErrors = hasInitialLoadError
                list.setGone(showErrors)
                icon.setVisible(showErrors)
                text.setVisible(showErrors)
                subtext.setVisible(showErrors && !isQuotaExhausted)
                retry.setVisible(showErrors && !isQuotaExhausted)
                tryMyFiles.setVisible(showErrors && isQuotaExhausted)
                text.setText(
                    if (isQuotaExhausted) {
                        R.string.google_photos_error_quota
                    } else {
                        R.string.google_photos_error_title
                    },
                )
                loadingGroup.setVisibleOrGone(!finishedInitialLoad)

                with(listInfiniteScrollListener) {
                    // Paging is off until the first drag. The jump in scrollToTarget, which only
                    // runs before a drag, therefore cannot trigger loads.
                    enabled = finishedInitialLoad && userHasScrolled
                    // Top is paired with the "after" requests and bottom with "before", matching
                    // the retry listeners and onLoadMore callbacks.
                    topLoading = loadingAfterStatus.isLoading
                    bottomLoading = loadingBeforeStatus.isLoading
                }

                adapter.setFilter(mediaFilter)
            }
        }

    private fun setupRecyclerView(): MediaItemListAdapter {
        with(binding.list) {
            layoutManager = createListLayoutManager()
            adapter = this@GooglePhotosListFragment.adapter
            setRecycledViewPool(recycledViewPool)
            // The layout manager must be assigned first: the listener is built for each view from
            // its layout manager and would otherwise get null from the cast.
            listInfiniteScrollListener =
                BidirectionalInfiniteScrollListener(layoutManager as? GridLayoutManager)
            with(listInfiniteScrollListener) {
                onLoadMoreTop { listModel.loadMoreAfter() }
                onLoadMoreBottom { listModel.loadMoreBefore() }
                addOnScrollListener(this@with)
            }
            // The first drag marks the user as scrolled, which stops the automatic jump to the
            // target day and allows paging.
            addOnScrollStateDragging { listModel.setUserScrolled() }
        }
        return adapter.apply {
            setItemClickListener { mediaItem ->
                pickerModel.setSelectedMediaItem(mediaItem)
                // The != true check covers both a dialog not yet created (null) and one that is
                // hidden, and avoids showing it twice.
                if (downloadDialog.dialog?.isShowing != true) {
                    downloadDialog.showInActivity(requireActivity())
                }
            }
            setRefreshDayListener { date ->
                listModel.refreshDate(date)
            }
            setSwitchLibrarySourceListener {
                LibrarySourceSelectionFragment().showInFragment(this@GooglePhotosListFragment)
            }
        }
    }

    private fun createListLayoutManager(): GridLayoutManager {
        // Media and processing-video items take 1 of 3 spans, so three fit per row. Headers and
        // other rows take all 3. A position the adapter cannot resolve makes runCatching yield
        // null, which also gets the full 3.
        return createGridLayoutManager(requireContext(), 3) {
            buildSpanSizeLookup { position ->
                val item = kotlin.runCatching { adapter.getItem(position) }.getOrNull()
                // Media items take a single span, every other item fills the whole row
                if (item is MediaItemListItem || item is ProcessingVideoListItem) {
                    1
                } else {
                    3
                }
            }
        }
    }

    /**
     * Does nothing once the user has dragged, or when the target day has no position in the
     * adapter.
     */
    private fun scrollToTarget(googlePhotosState: GooglePhotosPickerState) {
        if (googlePhotosState.userHasScrolled) {
            return
        }
        val position =
            adapter.getPositionForDate(googlePhotosState.targetDay) ?: return

        with(binding.list) {
            // Halts any fling before the jump. Offset 0 places the target day's row at the top of
            // the list.
            stopScroll()
            (layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * A scroll is attempted after each debounced submit. A target day that appears only after a
     * later load is still reached, as long as the user has not dragged.
     */
    private suspend fun renderListOnChange(googlePhotosState: GooglePhotosPickerState) {
        with(googlePhotosState) {
            adapter.submitSections(groupItemsByDate(), mediaFilter)

            scrollToTarget(googlePhotosState)
        }
    }
}
