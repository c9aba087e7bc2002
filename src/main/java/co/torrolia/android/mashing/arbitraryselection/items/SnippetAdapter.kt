/*
 * Adapts Groupie snippet rows so that taps, long presses and drag selection all report by adapter
 * position. Selection is never stored here: each request goes out through onSetSelected with the
 * snippet and the wanted state. Each tile only shows isSelected from the SnippetItem it was built
 * with. Positions that hold any other item, such as headers, count as unselectable and unselected,
 * and changes to them are ignored.
 */
package co.torrolia.android.mashing.arbitraryselection.items

import android.view.View
import co.torrolia.android.mashing.arbitraryselection.model.SnippetItem
import com.afollestad.dragselectrecyclerview.DragSelectReceiver
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.OnItemClickListener
import com.xwray.groupie.OnItemLongClickListener
import com.xwray.groupie.GroupieViewHolder

class SnippetAdapter(
    private val onSetSelected: (SnippetItem, Boolean) -> Unit
) : GroupAdapter<GroupieViewHolder>(), DragSelectReceiver {

    init {
        // Row ids come from each item's getId, a hash of the snippet id or header date string.
        setHasStableIds(true)

        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(itemView: Item<GroupieViewHolder>, view: View) {
                (itemView as? SnippetViewItem)?.data?.let {
                    // A tap asks for the opposite of the tile's current state.
                    onSetSelected(it, !it.isSelected)
                }
            }
        })
    }

    private fun getSnippetItemAt(position: Int): SnippetViewItem? {
        // Yields null for header rows, so the drag-select methods below fall back to false or do
        // nothing.
        return getItem(position)?.takeIf { it is SnippetViewItem }?.let { it as SnippetViewItem }
    }

    // Passes the adapter position of a long-pressed snippet item to block.
    fun setOnPositionClickListener(block: (position: Int) -> Unit) {
        setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(item: Item<*>, view: View): Boolean {
                return if (item is SnippetViewItem) {
                    // A position of -1 means the item was not found. The press is consumed only
                    // when block received a real position, for example block(4) for the fifth row.
                    getAdapterPosition(item).takeIf { it != -1 }?.also(block) != null
                } else false
            }
        })
    }

    override fun isIndexSelectable(position: Int): Boolean = getSnippetItemAt(position)?.isSelectable() ?: false

    override fun isSelected(position: Int): Boolean = getSnippetItemAt(position)?.data?.isSelected ?: false

    override fun setSelected(position: Int, selected: Boolean) {
        getSnippetItemAt(position)?.data?.let {
            onSetSelected(it, selected)
        }
    }
}
