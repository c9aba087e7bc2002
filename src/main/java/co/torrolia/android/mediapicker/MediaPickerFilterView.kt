/*
 * A horizontal strip that lists every media picker filter and highlights one of them. After
 * inflation it sets its background, layout params, layout manager and spacing, attaches a lazily
 * built Groupie adapter and selects ALL. A click on a row is passed to the callback registered
 * through onFilterClicked. Clicking alone does not move the highlight, so the caller must call
 * setSelected.
 */
package co.torrolia.android.mediapicker

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.torrolia.android.R
import co.torrolia.android.common.mediapicker.MediaPickerFilter
import co.torrolia.android.di2.color
import co.torrolia.android.view.SpacingDecoration
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

class MediaPickerFilterView : RecyclerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val listAdapter by lazy {
        GroupAdapter<GroupieViewHolder>().apply {
            // Only FilterItem rows are forwarded. The listener property is read at click time, so
            // a callback registered after inflation still receives clicks.
            setOnItemClickListener { item, _ ->
                (item as? FilterItem)?.let {
                    filterClickedListener(it.mediaPickerFilter)
                }
            }
        }
    }

    private var selectedFilter: MediaPickerFilter? = null

    /**
     * The default does nothing, so clicks made before onFilterClicked is called are dropped.
     */
    private var filterClickedListener: (MediaPickerFilter) -> Unit = { }

    fun onFilterClicked(block: (MediaPickerFilter) -> Unit) {
        filterClickedListener = block
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        setBackgroundColor(context.color(R.color.oseDarkTwo))
        val marginLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams = marginLayoutParams

        adapter = listAdapter

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setLayoutManager(layoutManager)

        val spacing = resources.getDimensionPixelSize(R.dimen.media_picker_filter_adapter_spacing)
        addItemDecoration(SpacingDecoration(spacing))

        // This fills the list for the first time: selectedFilter starts as null, so ALL never
        // matches it and the early return in setSelected is skipped.
        setSelected(MediaPickerFilter.ALL)
    }

    fun setSelected(mediaPickerFilter: MediaPickerFilter) {
        // This skips rebuilding the rows when the highlight would stay on the same filter.
        if (mediaPickerFilter == selectedFilter) return

        // Each filter gets a fresh row, and the selected flag is true only for the chosen filter.
        // update then diffs the new rows against the old ones by id and content, so only the
        // previously and newly selected rows should rebind.
        val newAdapterItems = MediaPickerFilter.getAllFilters().map {
            FilterItem(it, it == mediaPickerFilter)
        }
        selectedFilter = mediaPickerFilter

        listAdapter.update(newAdapterItems)
    }
}
