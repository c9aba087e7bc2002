/*
 * A list row that shows one media picker filter's label, colored as selected or unselected by the
 * flag it was built with. Because it is a data class, rows with the same filter and flag compare
 * equal, which lets the adapter tell which rows changed when the whole list is replaced.
 */
package co.torrolia.android.mediapicker

import android.view.View
import co.torrolia.android.R
import co.torrolia.android.common.mediapicker.MediaPickerFilter
import co.torrolia.android.binding.ItemLabelBinding
import co.torrolia.android.di2.color
import com.xwray.groupie.viewbinding.BindableItem

data class FilterItem(
    val mediaPickerFilter: MediaPickerFilter,
    private val isSelected: Boolean
) : BindableItem<ItemLabelBinding>() {

    override fun bind(viewBinding: ItemLabelBinding, position: Int) {
        val textColorId = if (isSelected) {
            R.color.media_picker_filter_item_selected
        } else {
            R.color.media_picker_filter_item_unselected
        }
        with(viewBinding.itemLabel) {
            setText(mediaPickerFilter.stringResId)
            setTextColor(context.color(textColorId))
        }
    }

    override protected fun initializeViewBinding(view: View): ItemLabelBinding {
        return ItemLabelBinding.bind(view)
    }

    /**
     * The id comes from the filter's string resource, so two filters sharing one label resource
     * would get the same id.
     */
    override fun getId() = mediaPickerFilter.stringResId.toLong()

    override fun getLayout(): Int = R.layout.media_picker_filter_item

    override fun toString(): String {
        return "MediaFilterViewItem(mediaPickerFilter=$mediaPickerFilter, isSelected=$isSelected)"
    }

}
