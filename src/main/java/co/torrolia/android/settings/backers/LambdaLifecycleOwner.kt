/*
 * LifecycleOwner whose lifecycle comes from a function that is invoked again on every getLifecycle
 * call.
 */
package co.torrolia.android.settings.backers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

internal class LambdaLifecycleOwner(private val lifecycleProvider: () -> Lifecycle) : LifecycleOwner {
    override fun getLifecycle() = lifecycleProvider()
}
