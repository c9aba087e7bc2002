/*
 * Displays a list of music options as buttons in a RecyclerView and highlights the chosen one.
 * Tapping a button stores that option as the selection, rebinds every row so the highlight moves,
 * and then passes the option to the callback.
 */
package co.torrolia.android.mashing.music

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import co.torrolia.android.R
import co.torrolia.android.mashing.music.assets.MusicOption

class MusicSelectionAdapter(context: Context, initialItem: MusicOption, private val items: List<MusicOption>,
                            private val itemClickListener: (item : MusicOption) -> Unit ) :
        RecyclerView.Adapter<MusicSelectionAdapter.OptionViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var selectedItem = initialItem

    override fun getItemCount() = items.size

    override fun onBindViewHolder(viewHolder: OptionViewHolder, position: Int) {
        val item                = items[position]
        // Compared with ==, so every item equal to the selection is highlighted, not just one
        // position.
        val isSelected          = (item == selectedItem)

        viewHolder.itemView.findViewById<Button>(R.id.row_button).apply {
            setText(item.label)
            setBackgroundResource(if(isSelected) {
                R.drawable.round_corners_green_button_v2
            } else {
                R.drawable.round_corners_white_border_v2_layout
            })
            setOnClickListener {
                selectedItem = item
                // Rebinds all rows so the previously selected button returns to the white
                // background before the callback runs.
                notifyDataSetChanged()
                itemClickListener(selectedItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : OptionViewHolder {
        return OptionViewHolder(inflater.inflate(R.layout.music_selection_row,
                parent, false))
    }

    inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
