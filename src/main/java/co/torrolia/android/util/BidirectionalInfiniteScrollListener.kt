/*
 * Fires load callbacks when a grid list is scrolled near either end. Each onScrolled pass, while
 * enabled is true, checks the top end and then the bottom end against a preload threshold. The
 * topLoading and bottomLoading flags stop repeat calls, and the caller must set them back to false
 * before another load can fire.
 */
package co.torrolia.android.util

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class BidirectionalInfiniteScrollListener(
  layoutManager: GridLayoutManager?
) : RecyclerView.OnScrollListener() {

  private val layoutManager: GridLayoutManager =
    layoutManager ?: throw IllegalStateException("Unable to get the GridLayoutManager")

  /**
   * This is five rows of items, so a span count of 3 gives 15 items.
   */
  private val preloadThreshold = this.layoutManager.spanCount * 5

  private fun maybeLoadBottom(dy: Int) {
    // The bottom load fires only while scrolling down, but the top check runs on every scroll.
    if (dy <= 0) {
      return
    }
    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
    // For example, with 100 items, the last visible item at 85 and a threshold of 15, 100 <= 100
    // holds and a load fires.
    val isNearEnd = layoutManager.itemCount <= lastVisibleItem + preloadThreshold
    if (!bottomLoading && isNearEnd) {
      bottomLoading = true
      loadMoreBottomListener.invoke()
    }
  }

  private fun maybeLoadTop() {
    val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
    // If no item is completely visible, the position is RecyclerView.NO_POSITION (-1), which also
    // counts as near the start.
    val isNearStart = firstVisibleItem - preloadThreshold <= 0
    if (!topLoading && isNearStart) {
      topLoading = true
      loadMoreTopListener.invoke()
    }
  }

  var topLoading = false
  var bottomLoading = false
  var enabled = true
  private var loadMoreTopListener: () -> Unit = {}
  private var loadMoreBottomListener: () -> Unit = {}

  fun onLoadMoreTop(block: () -> Unit) {
    loadMoreTopListener = block
  }

  fun onLoadMoreBottom(block: () -> Unit) {
    loadMoreBottomListener = block
  }

  override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    super.onScrolled(recyclerView, dx, dy)
    if (enabled) {
      maybeLoadTop()
      maybeLoadBottom(dy)
    }
  }
}
