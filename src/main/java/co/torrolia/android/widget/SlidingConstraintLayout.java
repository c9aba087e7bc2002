/*
 * A ConstraintLayout whose horizontal and vertical position can be read and set as a fraction of
 * the display size rather than in pixels.
 */
package co.torrolia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SlidingConstraintLayout extends ConstraintLayout {

    private static final String TAG = SlidingConstraintLayout.class.getName();

    /**
     * Looked up from the context on every call, so each fraction accessor reads the current
     * display size.
     */
    public WindowManager getWindowManager() {
        return (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public SlidingConstraintLayout(Context context) {
        super(context);
    }

    public SlidingConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public float getXFraction() {
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The zero-width guard avoids dividing by zero and reports 0.
        return (screenWidth == 0) ? 0 : getX() / screenWidth;
    }

    public float getYFraction() {
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        return (screenHeight == 0) ? 0 : getY() / screenHeight;
    }

    public void setXFraction(float xFraction) {
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Example: on a 1080-pixel-wide display, 0.5 puts the view at x = 540 and -1 at -1080, one
        // full width to the left; fractions outside 0 to 1 are not clamped.
        float x = (screenWidth > 0) ? (xFraction * screenWidth) : 0;
        setX(x);
    }

    public void setYFraction(float yFraction) {
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Same mapping on the vertical axis against the display height.
        float y = (screenHeight > 0) ? (yFraction * screenHeight) : 0;
        setY(y);
    }
}
