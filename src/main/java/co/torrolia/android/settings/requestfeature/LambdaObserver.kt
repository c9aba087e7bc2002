package co.torrolia.android.settings.requestfeature

import androidx.lifecycle.Observer

/**
 * Creates an [Observer] that invokes the given function for each observation.
 */
internal class LambdaObserver<T>(private val handler: (T) -> Unit) : Observer<T> {
  /**
   * Forwards each value straight to handler, with no filtering.
   */
  override fun onChanged(value: T) = handler(value)
}
