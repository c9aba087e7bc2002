/*
 * List row for a video that is still processing; it loads a background image from the item's cache
 * key with Glide and matches rows by item id for Groupie diffing.
 */
package co.torrolia.android.googlephotos.library.ui.items

import android.view.View
import co.torrolia.android.googlephotos.R
import co.torrolia.android.googlephotos.binding.ProcessingBinding
import co.torrolia.android.googlephotos.library.model.ProcessingVideoItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.xwray.groupie.Item
import com.xwray.groupie.viewbinding.BindableItem

/**
 * The stable id given to the base class is the hash of the processing item's id, which agrees with
 * the id test in isSameAs.
 */
data class ProcessingVideoListItem(val item: ProcessingVideoItem) : BindableItem<ProcessingBinding>(item.id.hashCode().toLong()) {

    override fun getLayout(): Int = R.layout.processing_video_list_item
    override fun bind(viewBinding: ProcessingBinding, position: Int) {
        // Glide stops waiting for the load after 15,000 milliseconds, that is 15 seconds.
        val requestOptions = RequestOptions.timeoutOf(15_000)
        val requestBuilder = Glide.with(viewBinding.backgroundImage)
            .load(item.cacheKey)
            .apply(requestOptions)
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade())
        requestBuilder.centerCrop().into(viewBinding.backgroundImage)

    }


    /**
     * Passes when the other item wraps a processing item with the same id, whatever its content.
     */
    override fun isSameAs(other: Item<*>): Boolean {
        return other is ProcessingVideoListItem && other.item.id == item.id
    }

    /**
     * Content equality uses the wrapped item's equals, so any changed field there makes Groupie
     * rebind the row.
     */
    override fun hasSameContentAs(other: Item<*>): Boolean {
        return other is ProcessingVideoListItem && other.item == item
    }

    override fun initializeViewBinding(view: View): ProcessingBinding {
        return ProcessingBinding.bind(view)
    }
}
