/*
 * Sets an activity window's status bar to a colour resource, resolving the resource to its colour
 * value first.
 */
package co.torrolia.android.date;

import android.app.Activity;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class StatusBarUtil {

    public static void setStatusBarColor2(Activity activity, @ColorRes int color) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, color));
    }
}
