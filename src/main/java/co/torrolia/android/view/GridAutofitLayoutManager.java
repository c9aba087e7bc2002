/*
 * A grid layout manager that picks its span count from a fixed column width and the space
 * available, recounting it before children are laid out whenever the size has changed.
 */
package co.torrolia.android.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutofitLayoutManager extends GridLayoutManager {

    private int columnWidth;
    private boolean needsUpdate;

    private int lastWidth, lastHeight;

    protected GridAutofitLayoutManager(int columnWidth) {
        super(null, 1);
        this.columnWidth = columnWidth;
    }


    @Override
    public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();
        // Skips the recount while the column width or either dimension is zero, so an unmeasured
        // view keeps the previous span count.
        if (columnWidth > 0 && width > 0 && height > 0 &&
                (needsUpdate || lastWidth != width || lastHeight != height)) {

            int effectiveWidth;
            // The span axis follows orientation: width minus side padding for vertical grids,
            // height minus top and bottom padding for horizontal ones.
            if(getOrientation() == LinearLayoutManager.VERTICAL) {
                effectiveWidth = width - getPaddingRight();
                effectiveWidth -= getPaddingLeft();
            } else {
                effectiveWidth = height - getPaddingTop();
                effectiveWidth -= getPaddingBottom();
            }

            // Example: width 1080 with 24 padding on each side and column width 300 gives 1032 /
            // 300 = 3 spans; space narrower than one column still yields 1.
            int spanCount = Math.max(1, effectiveWidth / columnWidth);
            setSpanCount(spanCount);
            needsUpdate = false;
        }

        // Recorded even when no recount ran, so the next pass only recounts on a real size change.
        lastWidth = width;
        lastHeight = height;
        super.onLayoutChildren(recycler, state);
    }
}
