/*
 * A ScrollView whose horizontal position can be read and set as a fraction of the display width,
 * with the same zero-width guards as SlidingConstraintLayout.
 */
package co.torrolia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ScrollView;

public class SlidingScrollView extends ScrollView {

    private static final String TAG = SlidingScrollView.class.getName();

    public WindowManager getWindowManager() {
        return (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public SlidingScrollView(Context context) {
        super(context);
    }

    public SlidingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getXFraction() {
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        return (screenWidth == 0) ? 0 : getX() / screenWidth;
    }

    public void setXFraction(float xFraction) {
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Example: 0.25 on a 720-pixel-wide display gives x = 180; a display reported as 0 wide
        // pins the view at 0.
        float x = (screenWidth > 0) ? (xFraction * screenWidth) : 0;
        setX(x);
    }
}
