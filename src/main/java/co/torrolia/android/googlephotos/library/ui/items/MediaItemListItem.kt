/*
 * Defines the Groupie list row for a media thumbnail; each subclass supplies the media item and
 * its type icon. bind sets the orientation and type indicators and then either starts a Glide load
 * or, if an earlier load on this item failed, shows the error state. loadImage records the outcome
 * in loadFailed, which lives on the item rather than on the view. As a result, a rebound row keeps
 * its error state, and tapping it starts the load again.
 */
package co.torrolia.android.googlephotos.library.ui.items

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import co.torrolia.android.common.ktx.setGone
import co.torrolia.android.common.ktx.setVisible
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.googlephotos.R
import co.torrolia.android.googlephotos.binding.MediaItemBinding
import co.torrolia.android.googlephotos.library.model.MediaItem2
import co.torrolia.android.googlephotos.library.model.Orientation2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.xwray.groupie.Item
import com.xwray.groupie.viewbinding.BindableItem

sealed class MediaItemListItem : BindableItem<MediaItemBinding>() {
    /**
     * Set from the Glide callbacks in loadImage and read in bind; true means the last load failed
     * with an exception.
     */
    var loadFailed = false
    @DrawableRes
    abstract fun getTypeIconRes(): Int
    abstract val mediaItem : MediaItem2

    @get:DrawableRes
    private val orientationIconRes by lazy {
        when (mediaItem.dimensions.orientation) {
            Orientation2.Landscape -> R.drawable.media_picker_landscape_indicator
            Orientation2.Portrait -> R.drawable.media_picker_portrait_indicator
            Orientation2.Square, null -> R.drawable.media_picker_square_indicator
        }
    }

    override fun initializeViewBinding(view: View) = MediaItemBinding.bind(view)

    /**
     * Derived from the hash of the media item's id, so rebuilding the list with the same ids
     * yields the same row ids.
     */
    override fun getId(): Long = mediaItem.id.hashCode().toLong()

    override fun getLayout(): Int = R.layout.media_item_list_item

    override fun bind(viewBinding: MediaItemBinding, position: Int) {
        viewBinding.apply {
            orientationIndicator.setImageResource(orientationIconRes)
            typeIndicator.setImageResource(getTypeIconRes())
            if (!loadFailed) {
                loadImage(viewBinding, mediaItem)
            } else {
                // Clearing cancels any request still aimed at this view and removes its image, so
                // a recycled view does not keep another item's thumbnail.
                Glide.with(thumbnailImage).clear(thumbnailImage)
                progressBar.setVisible(false)
                errorGroup.setVisibleOrGone(true)
                orientationIndicator.setGone(true)
                typeIndicator.setGone(true)
                root.setOnClickListener { loadImage(viewBinding, mediaItem) }
            }
        }
    }

    private fun loadImage(binding: MediaItemBinding, mediaItem: MediaItem2) {
        binding.progressBar.setVisible(true)
        val request = Glide.with(binding.thumbnailImage)
            .load(mediaItem.cacheKey)
            .apply(RequestOptions().timeout(15_000))
        request.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // A failure callback with a null exception does not count as failed, so the error
                // views stay hidden in that case.
                loadFailed = e != null
                binding.progressBar.setVisible(false)
                binding.errorGroup.setVisibleOrGone(loadFailed)
                binding.orientationIndicator.setGone(loadFailed)
                binding.typeIndicator.setGone(loadFailed)
                if (loadFailed) {
                    // Tapping a failed item retries the load
                    binding.root.setOnClickListener { loadImage(binding, this@MediaItemListItem.mediaItem) }
                }
                // Returning false lets Glide continue its default failure handling on the target.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                loadFailed = false
                binding.progressBar.setVisible(false)
                binding.errorGroup.setVisibleOrGone(loadFailed)
                binding.orientationIndicator.setGone(loadFailed)
                binding.typeIndicator.setGone(loadFailed)
                if (loadFailed) {
                    binding.root.setOnClickListener { loadImage(binding, this@MediaItemListItem.mediaItem) }
                }
                // Returning false lets Glide set the drawable on the view, using the cross-fade
                // configured below.
                return false
            }
        })
        request.transition(DrawableTransitionOptions.withCrossFade())
        request.into(binding.thumbnailImage)
    }

    /**
     * Rows count as the same when their media items are equal, so list diffing can match rows
     * across rebuilds.
     */
    override fun isSameAs(other: Item<*>): Boolean = other is MediaItemListItem && other.mediaItem == mediaItem
}
