/*
 * Sizes the snippet's video view and places its label inside the player frame. The viewport is the
 * frame's size as last read by captureViewSize. updateAspectRatio reads the video size from the
 * shared ScrubberDataSource and sets the frame's ratio through a ConstraintSet on the outer
 * ConstraintLayout. It then scales the player view to fit or cover that viewport, and constrains
 * the label through a second ConstraintSet on the frame itself.
 */
package co.torrolia.android.snippet;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import co.torrolia.android.R;
import co.torrolia.android.day.cut.video.ScrubberDataSource;
import co.torrolia.android.day.cut.video.player.eplayer.EPlayerView;

public class SnippetPlayerLayout {
    private MotionLayout motionLayout;
    private ConstraintLayout constraintLayout;
    private EPlayerView playerView;
    private TextView labelView;
    private ScrubberDataSource videoController;
    private Context context;

    /**
     * The last measured size of motionLayout in pixels, which is 0 until the view has been laid
     * out.
     */
    private int viewportHeight;
    private int viewportWidth;

    public SnippetPlayerLayout(Context context,
            ScrubberDataSource videoController,
            MotionLayout motionLayout,
            ConstraintLayout constraintLayout,
            EPlayerView playerView, TextView labelView) {
        this.context = context;
        this.videoController = videoController;
        this.motionLayout = motionLayout;
        this.constraintLayout = constraintLayout;
        this.playerView = playerView;
        this.labelView = labelView;

        // Reads the size right away; the activity reads it again in onReady.
        this.captureViewSize();
    }

    /**
     * With true, the frame is forced to 16:9 for landscape or square video and to 9:16 for
     * portrait video. The video is then scaled to cover that frame, so one side may overflow it.
     */
    public void updateAspectRatio(boolean hasOverflown) {
        int width = videoController.getVideoWidth();
        int height = videoController.getVideoHeight();

        int viewportHeightInt;
        int viewportWidthInt;

        // Cloned from the outer layout, so applying it changes only the frame's ratio.
        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayout);

        if (!hasOverflown) {
            String n1 = width + "";
            String n2 = height + "";
            // A ratio string such as "1920:1080" makes the frame take the video's own shape, while
            // the viewport used for scaling stays as captured.
            set.setDimensionRatio(motionLayout.getId(), n1 + ":" + n2);
            viewportWidthInt = viewportWidth;
            viewportHeightInt = viewportHeight;
        } else {
            // Square video counts as landscape here.
            if (width >= height) {
                viewportWidthInt = viewportWidth;
                // 0.5625 is 9/16, so a 1080-pixel-wide viewport gives a 607-pixel-high frame after
                // truncation.
                viewportHeightInt = (int) (viewportWidthInt * 0.5625);
                set.setDimensionRatio(motionLayout.getId(), "16:9");
            } else {
                viewportHeightInt = viewportHeight;
                viewportWidthInt = (int) (viewportHeightInt * 0.5625);
                set.setDimensionRatio(motionLayout.getId(), "9:16");
            }
        }

        set.applyTo(constraintLayout);

        // dw and dh give how many video pixels map to one viewport pixel on each axis.
        double dw = (double)width / viewportWidthInt;
        double dh = (double)height / viewportHeightInt;
        double divider;
        // Worked example for the fit case: a 1920x1080 video in a 1080x1920 viewport gives dw 1.78
        // and dh 0.56. The larger value is used, so the view becomes about 1080 by 607 and the
        // whole video shows. The smaller divisor instead makes both sides at least as large as the
        // viewport, so the video covers it.
        if (hasOverflown) {
            divider = Math.min(dw, dh);
        } else {
            divider = Math.max(dw, dh);
        }

        // The casts truncate, so a side can come out one pixel short of the viewport.
        int w = (int) (width / divider);
        int h = (int) (height / divider);


        // The player view gets the exact pixel size, and requestLayout makes the change take
        // effect.
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        playerView.requestLayout();

        // The label constraints depend on the same flag, so they are redone on every call.
        applyLabelConstraints(hasOverflown);
    }

    /**
     * Public so the activity can refresh the viewport once the views are laid out; the next
     * updateAspectRatio uses the new values.
     */
    public void captureViewSize() {
        viewportWidth = motionLayout.getWidth();
        viewportHeight = motionLayout.getHeight();
    }

    /**
     * Cloned from the frame so the label's other constraints stay as they are. With no label, the
     * set is reapplied unchanged.
     */
    private void applyLabelConstraints(boolean hasOverflown) {
        ConstraintSet set = new ConstraintSet();
        set.clone(motionLayout);

        if (labelView != null) {
            connectLabel(hasOverflown, set);
        }

        set.applyTo(motionLayout);
    }

    private void connectLabel(boolean hasOverflown, ConstraintSet set) {
        int margin = (int) context.getResources().getDimension(R.dimen.snippet_player_label_offset);
        // Overflowing video may extend past the frame, so the label is pinned to the frame's
        // bottom-left corner; otherwise it sits at the player view's bottom-left. Either way it is
        // inset by the dimension resource, truncated to whole pixels.
        if (hasOverflown) {
            set.connect(labelView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, margin);
            set.connect(labelView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin);
        } else {
            set.connect(labelView.getId(), ConstraintSet.LEFT, playerView.getId(), ConstraintSet.LEFT, margin);
            set.connect(labelView.getId(), ConstraintSet.BOTTOM, playerView.getId(), ConstraintSet.BOTTOM, margin);
        }
    }
}
