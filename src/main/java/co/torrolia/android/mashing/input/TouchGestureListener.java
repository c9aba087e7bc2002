/*
 * Turns touches on a view into two callbacks for subclasses: a confirmed single tap, and
 * horizontal scroll steps given as a fraction of the display width plus a direction. onTouch feeds
 * every event to a GestureDetector whose callback object reports back through the outer class.
 */
package co.torrolia.android.mashing.input;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public abstract class TouchGestureListener implements View.OnTouchListener {
    private final WindowManager windowManager;
    private final GestureDetector gestureDetector;

    public TouchGestureListener(Context context) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.gestureDetector = new GestureDetector(context, new GestureCallback());
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    private final class GestureCallback extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent motionEvent)
        {
            // Claiming the down event lets the detector go on to report taps and scrolls for the
            // gesture.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent)
        {
            // Fires only after a double tap is ruled out, so onTap comes shortly after the finger
            // lifts.
            onTap();

            return true;
        }


        @Override
        public boolean onScroll(MotionEvent eX, MotionEvent eY, float distanceX, float distanceY)
        {
            Display display = windowManager.getDefaultDisplay();

            Point size = new Point();

            display.getSize(size);

            int width = size.x;

            // distanceX is the previous x minus the current x, so a finger moving left is positive
            // and counts as forward.
            boolean forward = distanceX > 0;

            // Scroll distance as a fraction of the screen width
            double percentage = Math.abs((double) distanceX / width);

            // Only the step since the last scroll event is reported: 54 px on a 1080 px display
            // gives 0.05; vertical movement is ignored.
            TouchGestureListener.this.onScroll(percentage, forward);

            return true;
        }

    }

    public abstract void onTap();

    protected abstract void onScroll(double percentage, boolean forward);

}
