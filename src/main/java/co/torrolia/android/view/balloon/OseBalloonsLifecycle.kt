/*
 * Lifecycle owner provider for LazyOSEBalloon that returns the wrapped activity itself.
 */
package co.torrolia.android.view.balloon

import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner

internal class OseBalloonsLifecycle(private val thisOseBalloons: ComponentActivity): () -> LifecycleOwner {

    override fun invoke(): LifecycleOwner {
        return thisOseBalloons
    }
}
