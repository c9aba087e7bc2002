/*
 * Binds one snippet tile: an optional day label, a selection overlay, a private marker with an
 * optional tint, and a cross-faded Glide thumbnail. The owning adapter reads isSelectable for drag
 * selection, and it reads data.isSelected and data.id for taps and selection.
 */
package co.torrolia.android.mashing.arbitraryselection.items

import android.widget.ImageView
import co.torrolia.android.R
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.common.ktx.localUpperCase
import co.torrolia.android.mashing.arbitraryselection.model.SnippetItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import kotlinx.android.synthetic.main.mashing_arbitrary_selection_list_item.view.*

data class SnippetViewItem(
    val data: SnippetItem,
    val displayDate: Boolean,
    val displayPrivateOverlay: Boolean
) : Item() {

    // Another item showing the same snippet counts as this one.
    override fun getPosition(item: com.xwray.groupie.Item<*>): Int {
        // Matching by id lets a position lookup find this tile even when the other item differs in
        // selection or display flags, which data-class equality would treat as a different item.
        return when (item) {
            is SnippetViewItem -> if (item.data.id == data.id) 0 else -1
            else -> super.getPosition(item)
        }
    }

    override fun getId(): Long = data.id.hashCode().toLong()

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.dayGroup.setVisibleOrGone(displayDate)

        // date is optional, so the day texts are set only when it exists.
        if (displayDate && data.date != null) {
            viewHolder.itemView.day_of_week.text = data.date.dayOfWeek().asShortText.localUpperCase()
            // Day 7 becomes "07".
            viewHolder.itemView.day_of_month.text = data.date.dayOfMonth().asText.padStart(2, '0')
        }

        viewHolder.itemView.selectedOverlay.setVisibleOrGone(data.isSelected)

        viewHolder.itemView.privateIndicator.setVisibleOrGone(data.isPrivate)
        // The tint needs both conditions; the indicator alone shows for every private snippet.
        viewHolder.itemView.privateOverlayTint.setVisibleOrGone(data.isPrivate && displayPrivateOverlay)

        loadThumbnail(viewHolder.itemView.thumbnail)
    }

    private fun loadThumbnail(view: ImageView) {
        val request = Glide.with(view.context).load(data.thumbnail)

        request.transition(DrawableTransitionOptions.withCrossFade(CROSS_FADE_DURATION))

        request.into(view)
    }

    // When the private overlay is shown, a private snippet cannot be selected. Otherwise every
    // tile can be.
    fun isSelectable() = !displayPrivateOverlay || !data.isPrivate

    override fun getLayout() = R.layout.mashing_arbitrary_selection_list_item

    companion object {
        /**
         * Passed to withCrossFade as milliseconds.
         */
        private const val CROSS_FADE_DURATION = 300
    }
}
