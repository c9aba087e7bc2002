/*
 * Runs code against a dialog fragment's window only when one exists.
 */
package co.torrolia.android.common.ktx

import android.view.Window
import androidx.fragment.app.DialogFragment

fun DialogFragment.withWindow(block: Window.(Window) -> Unit) {
    // Does nothing if the dialog or its window is not created yet.
    dialog?.window?.let { window -> window.block(window) }
}
