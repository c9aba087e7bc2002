package co.torrolia.android.settings.requestfeature

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Creates a [LifecycleOwner] that returns a [Lifecycle] computed by calling the given function.
 */
internal class LambdaLifecycleOwner(private val lifecycleProvider: () -> Lifecycle) : LifecycleOwner {
  /**
   * Calls the provider on every access instead of caching the Lifecycle.
   */
  override fun getLifecycle(): Lifecycle = lifecycleProvider()
}
