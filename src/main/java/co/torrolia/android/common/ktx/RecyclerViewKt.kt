/*
 * RecyclerView helpers that wrap grid layout setup and scroll listening in lambdas.
 * createGridLayoutManager runs a configuration block on a new GridLayoutManager, which can call
 * buildSpanSizeLookup to size items by position. addOnScrollStateDragging reacts to the user
 * starting a drag.
 */
package co.torrolia.android.common.ktx

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun GridLayoutManager.buildSpanSizeLookup(block: (position: Int) -> Int) {
    // Replaces any existing span size lookup, and block runs for every position queried.
    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int = block(position)
    }
}

fun createGridLayoutManager(
    context: Context,
    spanCount: Int,
    block: GridLayoutManager.() -> Unit,
): GridLayoutManager {
    return GridLayoutManager(context, spanCount).apply(block)
}

fun RecyclerView.addOnScrollStateDragging(block: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            super.onScrollStateChanged(recyclerView, newState)

            // Fires once per change into the dragging state, not repeatedly during a drag. The
            // listener stays attached because it is never removed here.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                block()
            }
        }
    })
}
