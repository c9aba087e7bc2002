/*
 * Adapts a plain Kotlin function into a LiveData Observer of File, forwarding each change to it.
 */
package co.torrolia.android.settings.ourteam

import androidx.lifecycle.Observer
import java.io.File

internal class CallbackObserver(val callback: (File) -> Unit) : Observer<File> {

    override fun onChanged(t: File) {
        callback(t)
    }

}
