/*
 * Adapts a Kotlin function to a LiveData Observer, passing each emitted list through unchanged,
 * null included.
 */
package co.torrolia.android.settings.backers

import androidx.lifecycle.Observer

internal class FunctionObserver(private val listener: (T: List<String>?) -> Unit) : Observer<List<String>?> {
    override fun onChanged(t: List<String>?) { listener(t) }
}
