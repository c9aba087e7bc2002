/*
 * Binds a date section header showing the upper-cased date and a select/deselect toggle. Its id is
 * the hash of dateString, so a rebuilt header for the same date keeps its row id. The toggle only
 * invokes onSelectToggle, and its label changes only when a new header is bound with different
 * anySelected.
 */
package co.torrolia.android.mashing.arbitraryselection.items

import co.torrolia.android.R
import co.torrolia.android.common.ktx.localUpperCase
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import kotlinx.android.synthetic.main.mashing_arbitrary_selection_list_header.view.*

data class SnippetHeaderViewItem(
    val dateString: String,
    val anySelected: Boolean,
    val totalSnippetCount: Int,
    val onSelectToggle: () -> Unit
) : Item() {

    override fun getId(): Long = dateString.hashCode().toLong()

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val context = viewHolder.itemView.context

        viewHolder.itemView.txtDate.text = dateString.localUpperCase()

        val actionText = if (anySelected) {
            context.getString(R.string.mash_selection_deselect)
        } else {
            // totalSnippetCount is formatted into the select label; the deselect label takes no
            // count.
            context.getString(R.string.mash_selection_select, totalSnippetCount)
        }
        viewHolder.itemView.txtSelectToggle.text = actionText

        viewHolder.itemView.txtSelectToggle.setOnClickListener { onSelectToggle() }
    }

    override fun getLayout() = R.layout.mashing_arbitrary_selection_list_header
}
