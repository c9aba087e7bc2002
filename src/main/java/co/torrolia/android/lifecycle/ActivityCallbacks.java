/*
 * Only the resume and destroy callbacks do anything; every other callback is empty. The field
 * keeps the last reported activity, so that only that activity's destruction clears the report.
 */
package co.torrolia.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Reports the resumed activity through setCurrentActivity, and null once that activity is
 * destroyed. Activities that are not FragmentActivity are not reported.
 */
public abstract class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * It is compared by identity on destroy. It keeps pointing at the last resumed
     * FragmentActivity even when a plain Activity resumes after it.
     */
    private FragmentActivity currentActivity;

    protected abstract void setCurrentActivity(FragmentActivity activity);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof FragmentActivity) {
            currentActivity = (FragmentActivity) activity;
            setCurrentActivity(currentActivity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Example: A resumes, then B resumes, then A is destroyed. A is not currentActivity (B
        // is), so nothing is reported and B stays current.
        if (activity == currentActivity) {
            currentActivity = null;
            setCurrentActivity(null);
        }
    }
}
