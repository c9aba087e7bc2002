/*
 * Shows media grouped by day as a vertical list of sections, each with a formatted date header and
 * a nested three-column grid of that day's media, or a "no media" group when the day's list is
 * null. submitMedia stores the sorted map and adds the selected day as an empty section if it is
 * missing. It then records that day's position in key order as selectedIndex and rebinds
 * everything. Nested grids share one view pool and are configured once, on a holder's first bind;
 * the item listener goes to each day adapter. The library-picker callback must be set before
 * holders are created, since each holder captures it then.
 */
package co.torrolia.android.mediapicker.local.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.torrolia.android.R
import co.torrolia.android.date.TimeFormats
import co.torrolia.android.mediapicker.local.adapters.listener.MediaPickerItemListener
import co.torrolia.android.mediapicker.local.query.MediaQueryDetail
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.util.Locale
import java.util.SortedMap

class MediaPickerSectionAdapter(private val mediaPickerItemListener: MediaPickerItemListener) :
    RecyclerView.Adapter<MediaPickerSectionAdapter.SectionViewHolder>() {

    companion object {
        /**
         * A fixed US locale keeps weekday and month names in English whatever the device locale
         * is.
         */
        private val dateFormatter =
            DateTimeFormat.forPattern("EEEE, MMMM d, yyyy").withLocale(Locale.US)
    }

    /**
     * One pool shared by every nested day grid, so media item views can be recycled across
     * sections.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()
    /**
     * A no-op until set, so a tap before configuration does nothing.
     */
    private var onShowLibraryPickerListener: () -> Unit = {}

    /**
     * Position of the selected day among the map's keys in sorted order, or 0 when no day was
     * selected.
     */
    var selectedIndex: Int = 0
        private set
    /**
     * Null until submitMedia is called; a null list marks a day that has a section but no media.
     */
    private var data: SortedMap<DateTime, List<MediaQueryDetail>?>? = null

    /**
     * Returns this for chaining; holders already created keep the callback they captured.
     */
    fun setShowLibraryPickerListener(listener: () -> Unit): MediaPickerSectionAdapter {
        onShowLibraryPickerListener = listener
        return this
    }

    /**
     * The caller's map is kept by reference, so inserting the selected day also changes that map.
     */
    fun submitMedia(allMediaMap: SortedMap<DateTime, List<MediaQueryDetail>?>, selectedDay: String?) {
        data = allMediaMap
        updateSelectedIndex(selectedDay)
        // A full rebind, since both the section set and the selection may have changed.
        notifyDataSetChanged()
    }

    private fun updateSelectedIndex(selectedDay: String?) {
        if (selectedDay != null) {
            // Truncated to the start of the day so it can equal keys stored at that time.
            val selectedDateTime = TimeFormats.parseDate(selectedDay).withTimeAtStartOfDay()
            // Days without media still get a section so the selected day can be shown
            if (!data!!.containsKey(selectedDateTime)) {
                data!![selectedDateTime] = null
            }
            // With keys in the order d1, d2, d3 and d2 selected, the index is 1.
            selectedIndex = data!!.keys.indexOf(selectedDateTime)
        } else {
            selectedIndex = 0
        }
    }

    private fun setupDayRecycler(dayRecycler: RecyclerView) {
        val context = dayRecycler.context
        // Three media items per row.
        dayRecycler.layoutManager = GridLayoutManager(context, 3)
        dayRecycler.adapter = MediaPickerDayAdapter(mediaPickerItemListener)
        dayRecycler.setRecycledViewPool(recycledViewPool)

        // A HORIZONTAL decoration draws between columns, so it uses the vertical-line drawable;
        // the VERTICAL one below separates rows.
        val viewDivider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        viewDivider.setDrawable(
            ContextCompat.getDrawable(context, R.drawable.media_picker_divider_vertical)!!
        )
        dayRecycler.addItemDecoration(viewDivider)

        val horizontalDivider =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        horizontalDivider.setDrawable(
            ContextCompat.getDrawable(
                context, R.drawable.media_picker_divider_horizontal
            )!!
        )
        dayRecycler.addItemDecoration(horizontalDivider)
    }

    /**
     * Zero before any media is submitted.
     */
    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        // elementAt walks the keys from the start, so finding a position costs time proportional
        // to it.
        val date = data!!.keys.elementAt(position)
        holder.itemView.findViewById<TextView>(R.id.section_date).text =
            dateFormatter.print(date)
        val dayRecycler = holder.itemView.findViewById<RecyclerView>(R.id.day_media_recycler_view)
        // A missing adapter marks a freshly created holder, so dividers and the pool are attached
        // only once per grid.
        if (dayRecycler.adapter == null) {
            setupDayRecycler(dayRecycler)
        }
        val media = data!![date]
        // Only a null list shows the empty-day group; an empty list still shows an empty grid.
        if (media == null) {
            holder.itemView.findViewById<RecyclerView>(R.id.day_media_recycler_view).visibility =
                View.GONE
            holder.itemView.findViewById<Group>(R.id.no_media_group).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<RecyclerView>(R.id.day_media_recycler_view).visibility =
                View.VISIBLE
            holder.itemView.findViewById<Group>(R.id.no_media_group).visibility = View.GONE
            (dayRecycler.adapter as MediaPickerDayAdapter).setItems(media)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder =
        SectionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.media_picker_section_item, parent, false),
            onShowLibraryPickerListener
        )

    inner class SectionViewHolder(itemView: View, showLibraryPicker: () -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        init {
            // Wired once when the holder is created, not on each bind.
            itemView.findViewById<TextView>(R.id.try_google_photos)
                .setOnClickListener { showLibraryPicker() }
        }
    }
}
