/*
 * Configures ItemTouchHelper for the freestyle grid. Items can be dragged in any direction but
 * never swiped, and a drag starts only when code calls startDrag. Each move step is forwarded to
 * an ItemMoveListener. SelectableViewHolder cells are highlighted while held and restored on
 * release.
 */
package co.torrolia.android.dashboard.freestyle;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemMoveListener listener;

    ItemTouchCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions are allowed because grid neighbours lie sideways as well as above
        // and below.
        int dragFlags = ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT|ItemTouchHelper.UP|ItemTouchHelper.DOWN;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Moves between cells of different view types are refused, leaving the item where it is.
        if(source.getItemViewType() != target.getItemViewType()){
            return false;
        }

        listener.onItemMove(source.getAdapterPosition(),target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
      // Any non-idle state highlights the held cell. Release is undone in clearView rather than
      // here.
      if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
        if (viewHolder instanceof SelectableViewHolder) {
          SelectableViewHolder itemViewHolder = (SelectableViewHolder) viewHolder;
          itemViewHolder.onItemSelected();
        }
      }
      super.onSelectedChanged(viewHolder, actionState);
    }

  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);

    if (viewHolder instanceof SelectableViewHolder) {
      SelectableViewHolder itemViewHolder = (SelectableViewHolder) viewHolder;
      itemViewHolder.onItemClear();
    }
  }
}
