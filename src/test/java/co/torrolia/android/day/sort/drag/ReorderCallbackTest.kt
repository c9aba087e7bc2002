/*
 * Exercises ReorderCallback, the ItemTouchHelper callback behind drag-to-sort, on real
 * RecyclerViews measured and laid out under Robolectric. Each test builds a four-row list with
 * laidOutList. It then either asks the callback for movement flags or drives one drag by hand:
 * onSelectedChanged starts it, onMove makes each hop and clearView ends it. Accepted hops reach
 * the moves list through the SortMoveListener, and each Draggable holder logs the start and end
 * calls it receives, so both sides of the callback can be checked.
 */
package co.torrolia.android.day.sort.drag

import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.Callback.makeMovementFlags
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReorderCallbackTest {

    /**
     * Collects (from, to) adapter positions from the listener; JUnit makes a new instance for each
     * test, so each test starts with an empty list.
     */
    private val moves = mutableListOf<Pair<Int, Int>>()
    private val callback = ReorderCallback(SortMoveListener { from, to -> moves += from to to })

    /**
     * Implements Draggable so the test can see which drag calls the callback sends to the held
     * row, and in what order.
     */
    private class Holder(view: View) : RecyclerView.ViewHolder(view), Draggable {
        val events = mutableListOf<String>()
        override fun onDragStart() { events += "start" }
        override fun onDragEnd() { events += "end" }
    }

    // Items 0..2 are snippets (type 0); item 3 is a different cell type (1).
    private fun laidOutList(layoutManager: RecyclerView.LayoutManager): RecyclerView {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context)
        list.layoutManager = layoutManager
        list.adapter = object : RecyclerView.Adapter<Holder>() {
            override fun getItemCount() = 4
            override fun getItemViewType(position: Int) = if (position < 3) 0 else 1
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Holder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(100, 100) })
            override fun onBindViewHolder(holder: Holder, position: Int) {}
        }
        // The RecyclerView creates its child holders only when measured and laid out; before that,
        // findViewHolderForAdapterPosition has nothing to return. At 400x800 with 100x100 cells
        // all four rows fit: four stacked rows in the linear list, two rows of two in the
        // two-column grid.
        list.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 800)
        return list
    }

    @Test
    fun gridItemsDragInAllDirectionsWhileListItemsDragVertically() {
        val grid = laidOutList(GridLayoutManager(RuntimeEnvironment.getApplication(), 2))
        val list = laidOutList(LinearLayoutManager(RuntimeEnvironment.getApplication()))
        val up = ItemTouchHelper.UP or ItemTouchHelper.DOWN

        assertEquals(makeMovementFlags(up or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0),
            callback.getMovementFlags(grid, grid.findViewHolderForAdapterPosition(0)!!))
        // Linear rows expect vertical drags plus START and END in the swipe position, while grid
        // cells expect drags in all four directions and no swipe bits.
        assertEquals(makeMovementFlags(up, ItemTouchHelper.START or ItemTouchHelper.END),
            callback.getMovementFlags(list, list.findViewHolderForAdapterPosition(0)!!))
        // Drags start only from the handle, and rows are never swiped away.
        assertFalse(callback.isLongPressDragEnabled)
        assertFalse(callback.isItemViewSwipeEnabled)
    }

    @Test
    fun aDragMovesOnlyAmongCellsOfTheSameTypeAndEndsWhereItStarted() {
        val list = laidOutList(LinearLayoutManager(RuntimeEnvironment.getApplication()))
        val first = list.findViewHolderForAdapterPosition(0) as Holder
        val third = list.findViewHolderForAdapterPosition(2)!!
        val other = list.findViewHolderForAdapterPosition(3)!!

        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG)
        // Rows 0 and 2 share view type 0, so the hop is accepted and reported as 0 to 2.
        assertTrue(callback.onMove(list, first, third))
        // Row 3 has view type 1, so this hop is refused and adds nothing to moves.
        assertFalse(callback.onMove(list, first, other))
        // Ending the drag must reach the same holder that got onDragStart, leaving its events as
        // start then end.
        callback.clearView(list, first)

        assertEquals(listOf(0 to 2), moves)
        assertEquals(listOf("start", "end"), first.events)
    }
}
