/*
 * Exposes a Lifecycle supplier as a LifecycleOwner, calling the supplier again on every
 * getLifecycle request instead of caching its result.
 */
package co.torrolia.android.settings.ourteam

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

internal class LifecycleOwnerAdapter(
    private val lifecycleProvider: () -> Lifecycle
) : LifecycleOwner {
    override fun getLifecycle(): Lifecycle {
        return lifecycleProvider()
    }
}
