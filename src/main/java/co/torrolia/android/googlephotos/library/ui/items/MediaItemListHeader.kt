/*
 * Date header row in a Groupie media list, showing the formatted date and either a progress bar or
 * a refresh icon that passes the date back through the callback.
 */
package co.torrolia.android.googlephotos.library.ui.items

import android.view.View
import co.torrolia.android.common.ktx.setInvisible
import co.torrolia.android.common.ktx.setVisible
import co.torrolia.android.googlephotos.R
import co.torrolia.android.googlephotos.binding.ProgressRefreshBinding
import com.xwray.groupie.Item
import com.xwray.groupie.viewbinding.BindableItem
import org.joda.time.LocalDate

data class MediaItemListHeader(
    val date: LocalDate, val isRefreshing: Boolean, val onRefreshClicked: (LocalDate) -> Unit
) :
    BindableItem<ProgressRefreshBinding>() {

    override fun getId(): Long {
        return date.toString().hashCode().toLong()
    }

    override fun getLayout(): Int = R.layout.media_item_list_header

    /**
     * Compares only date and refresh state, so a new callback instance alone does not make Groupie
     * rebind the row.
     */
    override fun hasSameContentAs(other: Item<*>): Boolean {
        return (other as? MediaItemListHeader)?.let {
            date == it.date && isRefreshing == it.isRefreshing
        } ?: false
    }

    override fun bind(viewBinding: ProgressRefreshBinding, position: Int) {
        // The Joda pattern renders, for example, 2021-03-05 as March 5, 2021.
        viewBinding.dateText.text = date.toString("MMMM d, Y")
        viewBinding.progressBar.setVisible(isRefreshing)
        viewBinding.refreshImage.setInvisible(isRefreshing)
        viewBinding.refreshImage.setOnClickListener {
            onRefreshClicked.invoke(date)
        }
    }

    override fun initializeViewBinding(view: View): ProgressRefreshBinding {
        return ProgressRefreshBinding.bind(view)
    }
}
