// Stand-in for Groupie's GroupieViewHolder (com.xwray.groupie, not served): holds the bound item and
// forwards row clicks to the adapter's listeners.
package com.xwray.groupie;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class GroupieViewHolder extends RecyclerView.ViewHolder {

    private Item item;

    public GroupieViewHolder(@NonNull View rootView) {
        super(rootView);
    }

    public void bind(@NonNull final Item item,
                     @Nullable final OnItemClickListener onItemClickListener,
                     @Nullable final OnItemLongClickListener onItemLongClickListener) {
        this.item = item;
        if (onItemClickListener != null && item.isClickable()) {
            // Unlike Groupie, which ignores a click or long click once the holder has no adapter
            // position, this stub forwards every click, even during a removal animation.
            itemView.setOnClickListener(v -> onItemClickListener.onItemClick(item, v));
        }
        if (onItemLongClickListener != null && item.isLongClickable()) {
            itemView.setOnLongClickListener(v -> onItemLongClickListener.onItemLongClick(item, v));
        }
    }

    public void unbind() {
        itemView.setOnClickListener(null);
        itemView.setOnLongClickListener(null);
        item = null;
    }

    public Item getItem() {
        return item;
    }

    @NonNull
    public View getRoot() {
        return itemView;
    }
}
