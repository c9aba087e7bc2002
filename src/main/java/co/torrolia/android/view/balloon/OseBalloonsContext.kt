/*
 * Context provider for LazyOSEBalloon that returns the activity it wraps.
 */
package co.torrolia.android.view.balloon

import android.content.Context
import androidx.activity.ComponentActivity

internal class OseBalloonsContext(private val thisOseBalloons: ComponentActivity): () -> Context {

    override fun invoke(): Context {
        return thisOseBalloons
    }

}
