package co.torrolia.android.view.balloon

import androidx.activity.ComponentActivity
import com.skydoves.balloon.Balloon

/**
 * Lazily builds the activity's balloon from the OSEBalloon subclass T (which needs a no-arg
 * constructor), with the activity as context and lifecycle owner.
 */
internal inline fun <reified T : OSEBalloon> ComponentActivity.oseBalloons(): Lazy<Balloon> {
    return LazyOSEBalloon(T::class, OseBalloonsContext(this), OseBalloonsLifecycle(this))
}
