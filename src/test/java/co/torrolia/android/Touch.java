package co.torrolia.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.time.Duration;

/** A user's finger and eye: what they touch and see is what the window holds at a view's centre. */
public final class Touch {

    private Touch() {
    }

    /**
     * Waits, while the device draws its frames (which run the app's animations), until the view is
     * seen, then taps its centre through the activity's window, so a view drawn over it takes the tap.
     */
    public static void tap(Activity activity, View view) throws InterruptedException {
        View window = activity.getWindow().getDecorView();
        for (int i = 0; i < 100 && hidden(view) != null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertSeen(view);
        int[] centre = centre(view);
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, centre[0], centre[1], 0));
        shadowOf(getMainLooper()).idle();
    }

    /** The view's centre lies inside each of its parents, and no visible view with a background is drawn over it. */
    public static void assertSeen(View view) {
        assertNull(hidden(view));
    }

    /** Why the view is not seen, or null. */
    private static String hidden(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return view + " is not shown";
        }
        int[] centre = centre(view);
        View child = view;
        for (ViewParent parent = view.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            ViewGroup group = (ViewGroup) parent;
            if (!contains(group, centre)) {
                return view + " lies outside " + group;
            }
            for (int i = group.indexOfChild(child) + 1; i < group.getChildCount(); i++) {
                View above = group.getChildAt(i);
                if (above.isShown() && above.getBackground() != null && contains(above, centre)) {
                    return view + " is covered by " + above;
                }
            }
            child = group;
        }
        return null;
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    private static boolean contains(View view, int[] point) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return point[0] >= at[0] && point[0] < at[0] + view.getWidth()
                && point[1] >= at[1] && point[1] < at[1] + view.getHeight();
    }
}
