/*
 * Supplies dependency wiring for activities and reads the screen size from a WindowManager.
 */
package co.torrolia.android.di2

import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.component.ActivityComponent
import co.torrolia.android.di.providers.ActivityModule

/**
 * Gets the application component for this activity and derives an ActivityComponent from it, bound
 * to an ActivityModule that wraps this activity.
 */
fun AppCompatActivity.activityComponent(): ActivityComponent =
    EntryPoints.getApplicationComponent(this)
        .createActivityComponent(ActivityModule(this))

val WindowManager.screenSize: ScreenSize
    get() {
        val displayMetrics = DisplayMetrics()
        // Fills the metrics from the default display, giving pixel values as ScreenSize expects.
        defaultDisplay.getMetrics(displayMetrics)
        return ScreenSize(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }
