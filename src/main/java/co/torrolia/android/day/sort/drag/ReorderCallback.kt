/*
 * Connects ItemTouchHelper gestures to a SortMoveListener. Each accepted move is forwarded as a
 * pair of adapter positions. Holders that implement Draggable are told when selection starts and
 * when the interaction ends.
 */
package co.torrolia.android.day.sort.drag

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.DOWN
import androidx.recyclerview.widget.ItemTouchHelper.END
import androidx.recyclerview.widget.ItemTouchHelper.LEFT
import androidx.recyclerview.widget.ItemTouchHelper.RIGHT
import androidx.recyclerview.widget.ItemTouchHelper.START
import androidx.recyclerview.widget.ItemTouchHelper.UP
import androidx.recyclerview.widget.RecyclerView

class ReorderCallback(private val adapter: SortMoveListener) : ItemTouchHelper.Callback() {

    /**
     * ItemTouchHelper calls this when an interaction finishes, which closes the onDragStart call
     * made in onSelectedChanged.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        if (viewHolder is Draggable) viewHolder.onDragEnd()
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // In a grid, items may drag in all four directions, with no swipe. Other layouts drag
        // vertically and declare start/end swipe flags, but swiping is disabled and onSwiped does
        // nothing.
        if (recyclerView.layoutManager is GridLayoutManager) {
            val vertical = UP or DOWN or LEFT or RIGHT
            return makeMovementFlags(vertical, 0)
        } else {
            val horizontal = START or END
            val vertical = UP or DOWN
            return makeMovementFlags(vertical, horizontal)
        }
    }

    override fun isLongPressDragEnabled() = false

    override fun isItemViewSwipeEnabled() = false

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Rejects moves between holders of different view types, so nothing reaches the adapter.
        if (source.itemViewType != target.itemViewType) return false

        // For example, dragging the item at position 2 over position 5 reports onMove(2, 5).
        adapter.onMove(source.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
        // Any non-idle state with a Draggable holder triggers onDragStart. An idle change, where
        // the holder is usually null, is skipped.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && holder is Draggable) {
            holder.onDragStart()
        }
        super.onSelectedChanged(holder, actionState)
    }

}
