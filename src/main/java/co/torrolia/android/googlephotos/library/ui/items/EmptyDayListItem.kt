/*
 * Groupie list row for a day with no media; it shows a fixed layout and takes its stable id from
 * the hash of the date string.
 */
package co.torrolia.android.googlephotos.library.ui.items

import co.torrolia.android.googlephotos.R
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

data class EmptyDayListItem(val date: String) : Item<GroupieViewHolder>() {
    override fun getLayout(): Int = R.layout.empty_day_list_item

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // Static layout, nothing to bind
    }

    override fun getId(): Long {
        return date.hashCode().toLong()
    }
}
