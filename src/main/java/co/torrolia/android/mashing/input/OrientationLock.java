/*
 * Waits until the device is physically turned to a wanted orientation, then sets the requested
 * orientation to SCREEN_ORIENTATION_SENSOR. requestOrientation records the target and turns on
 * sensor events; onOrientationChanged buckets each angle and, on a match, posts the restore 300 ms
 * later and stops listening. If the screen already has the target orientation, the sensor is
 * restored at once.
 */
package co.torrolia.android.mashing.input;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.OrientationEventListener;

public class OrientationLock extends OrientationEventListener
{
    /**
     * Holds a Configuration.ORIENTATION_* value, compared with toCategory's result.
     */
    private int targetOrientation;
    private Handler handler;
    private Activity activity;
    private Runnable pendingRelease;

    public OrientationLock(Activity activity)
    {
        super(activity);

        handler = new Handler();
        this.activity = activity;
    }

    private void restoreSensorOrientation()
    {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void requestOrientation(int targetOrientation)
    {
        Configuration configuration = activity.getResources().getConfiguration();

        int currentOrientation = configuration.orientation;

        if (targetOrientation == currentOrientation) {
            restoreSensorOrientation();

            disable();

            return;
        }

        this.targetOrientation = targetOrientation;

        // Without an orientation sensor nothing is enabled, so this path never restores the
        // sensor.
        if (canDetectOrientation()) {
            enable();
        }
    }

    @Override
    public void disable()
    {
        // Cancels a restore still waiting, so disabling within 300 ms keeps the current requested
        // orientation.
        if (pendingRelease != null) {
            handler.removeCallbacks(pendingRelease);
        }

        super.disable();
    }

    @Override
    public void onOrientationChanged(int orientation)
    {
        int category = toCategory(orientation);

        if (targetOrientation == category) {
            pendingRelease =  () -> restoreSensorOrientation() ;
            handler.postDelayed(pendingRelease, 300);

            // super.disable, not this.disable, which would cancel the restore just posted.
            super.disable();
        }
    }

    private int toCategory(int orientation)
    {
        // Negative angles mean no reading, and ORIENTATION_UNKNOWN never equals a portrait or
        // landscape target.
        if (orientation < 0) {
            return ORIENTATION_UNKNOWN;
        }

        // Within 45 degrees of 0 or 180 counts as portrait: 30 and 200 give portrait, while 100
        // and 300 give landscape.
        if (orientation <= 45 || (orientation > 135 && orientation <= 225) || (orientation > 315)) {
            return Configuration.ORIENTATION_PORTRAIT;
        } else {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
    }
}
