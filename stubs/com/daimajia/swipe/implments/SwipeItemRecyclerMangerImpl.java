package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for AndroidSwipeLayout's item manager (the library's own spelling, com.daimajia.swipe,
 * not served by Maven Central): remembers which positions are open, so a recycled row shows its
 * own state.
 */
public class SwipeItemRecyclerMangerImpl {
    private final RecyclerSwipeAdapter<?> mAdapter;
    private final Set<Integer> mOpenPositions = new HashSet<>();
    private final Set<SwipeLayout> mLayouts = new HashSet<>();

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        mAdapter = adapter;
    }

    public void bind(View view, int position) {
        SwipeLayout layout = view.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        if (layout == null) return;
        Object tag = layout.getTag(mAdapter.getSwipeLayoutResourceId(position));
        if (!(tag instanceof PositionListener)) {
            PositionListener listener = new PositionListener();
            layout.addSwipeListener(listener);
            layout.setTag(mAdapter.getSwipeLayoutResourceId(position), listener);
            tag = listener;
        }
        // The listener is moved to the new position before the state is applied, so the state
        // change below does not touch the previous position's entry.
        ((PositionListener) tag).position = -1;
        mLayouts.add(layout);
        if (mOpenPositions.contains(position)) layout.open(false);
        else layout.close(false);
        ((PositionListener) tag).position = position;
    }

    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout layout : mLayouts) layout.close();
    }

    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    private class PositionListener implements SwipeLayout.SwipeListener {
        int position = -1;

        @Override
        public void onOpen(SwipeLayout layout) {
            if (position >= 0) mOpenPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (position >= 0) mOpenPositions.remove(position);
        }
    }
}
