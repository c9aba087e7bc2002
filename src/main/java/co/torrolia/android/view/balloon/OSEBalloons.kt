package co.torrolia.android.view.balloon

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.skydoves.balloon.Balloon

/**
 * Builds a new balloon on every call, unlike LazyOSEBalloon, which caches its result.
 */
fun createBalloon(context: Context, lifecycle: LifecycleOwner, @StringRes messageRes: Int, customize: BalloonCustomizer): Balloon {
    return OSEBalloon.create(messageRes, customize).create(context, lifecycle)
}

/**
 * viewLifecycleOwner throws outside the fragment's view lifetime, so call only while its view
 * exists.
 */
inline fun Fragment.createOSEBalloon(@StringRes messageRes: Int, customize: BalloonCustomizer): Balloon {
    return createBalloon(requireContext(), viewLifecycleOwner, messageRes, customize)
}

/**
 * Delegate for an activity's balloon of type T: built on first access, with the activity as both
 * context and lifecycle owner. T needs a no-arg constructor.
 */
internal inline fun <reified T : OSEBalloon> ComponentActivity.oseBalloons(): Lazy<Balloon> {
    return LazyOSEBalloon(T::class, OseBalloonsContext(this), OseBalloonsLifecycle(this))
}
