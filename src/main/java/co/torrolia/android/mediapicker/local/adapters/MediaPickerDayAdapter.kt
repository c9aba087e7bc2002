/*
 * Binds a list of media details to grid cells that show a thumbnail, an optional duration, an
 * unsupported marker and an orientation indicator. setItems replaces the whole list and redraws
 * every cell, and until it is called the adapter reports zero items. Each bind first clears the
 * duration text and hides all three indicators, because recycled views keep state from their
 * previous item. Orientation comes from the item when it has one, otherwise from the listener on a
 * background dispatcher. That coroutine runs in the listener's scope and is stored on the holder,
 * so a rebind can cancel it.
 */
package co.torrolia.android.mediapicker.local.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.torrolia.android.R
import co.torrolia.android.common.ktx.setGone
import co.torrolia.android.common.ktx.setVisible
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.date.TimeFormats
import co.torrolia.android.entities.enums.Orientation
import co.torrolia.android.mediapicker.local.adapters.listener.MediaPickerItemListener
import co.torrolia.android.mediapicker.local.query.MediaQueryDetail
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaPickerDayAdapter constructor(private val itemListener: MediaPickerItemListener) :
    RecyclerView.Adapter<MediaPickerDayAdapter.DayViewHolder>() {

    private var items: List<MediaQueryDetail>? = null

    /**
     * Forwards a cell click to the listener with the item captured at bind time.
     */
    private class ItemClickListener(private val item: MediaQueryDetail,
                                    private val adapter: MediaPickerDayAdapter,
                                    position: Int,
                                    holder: DayViewHolder
                                    ) :
        View.OnClickListener {
        override fun onClick(view: View) {
            adapter.itemListener.onItemClick(item)
        }
    }

    private fun getItem(position: Int): MediaQueryDetail {
        // Throws if items is null, but getItemCount returns 0 then, so RecyclerView has no
        // position to bind.
        return items!![position]
    }

    inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Pending orientation lookup for this cell, kept so a rebind can cancel it before it marks
         * an indicator for the wrong item.
         */
        var orientationJob: Job? = null
    }

    override fun getItemCount(): Int {
        return items?.count() ?: 0
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        with(holder.itemView) {

            val itemDuration = findViewById<TextView>(R.id.duration).apply {
                text = ""
            }
            findViewById<ImageView>(R.id.media_picker_landscape_indicator).setGone(true)
            findViewById<ImageView>(R.id.media_picker_portrait_indicator).setGone(true)
            findViewById<ImageView>(R.id.media_picker_square_indicator).setGone(true)

            val item = getItem(position)

            item.duration?.let {
                // Items without a duration keep the empty text set above.
                itemDuration.text = TimeFormats.formatMinSec(it)
            }
            // Shows the marker for unsupported items and hides it for all others, so a recycled
            // cell never keeps a stale one.
            findViewById<ImageView>(R.id.unsupported_icon).setVisibleOrGone(item.isUnsupported)

            holder.itemView.setOnClickListener(ItemClickListener(item, this@MediaPickerDayAdapter, position, holder))
            val request = Glide.with(context)
                .load(item.contentUri)
                .centerCrop()
            request.thumbnail(0.25f)
            request.transition(DrawableTransitionOptions.withCrossFade(300))
            request.into(findViewById<ImageView>(R.id.thumbnail))

            // Resolve the orientation off the main thread, then show the matching indicator
            holder.orientationJob?.cancel()
            holder.orientationJob = itemListener.getScope().launch {
                // The item's own orientation is used when it is present, and the listener is asked
                // only when it is null; a null result from both leaves every indicator hidden.
                val calculatedOrientation = withContext(Dispatchers.Default) {
                    item.orientation
                        ?: itemListener.getOrientation(item)
                }
                calculatedOrientation?.let {
                    // For example, a portrait item shows only the portrait indicator, since all
                    // three were hidden above; any other value shows none.
                    when (calculatedOrientation) {
                        Orientation.portrait -> findViewById<ImageView>(R.id.media_picker_portrait_indicator).setVisible(true)
                        Orientation.landscape -> findViewById<ImageView>(R.id.media_picker_landscape_indicator).setVisible(true)
                        Orientation.square -> findViewById<ImageView>(R.id.media_picker_square_indicator).setVisible(true)
                        else -> Unit
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        return DayViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.media_picker_day_item, parent, false)
        )

    }

    fun setItems(newData: List<MediaQueryDetail>) {
        // The list is stored by reference, and notifyDataSetChanged rebinds every visible cell
        // without diffing.
        items = newData
        notifyDataSetChanged()
    }

}
