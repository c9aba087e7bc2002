/*
 * Suspending helper that shows a view-binding UnitBindingDialog through showDialogForResult and
 * discards any result.
 */
package co.torrolia.android.common.base.dialog

import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

suspend fun <B : ViewBinding> FragmentManager.showBindingDialog(dialog: UnitBindingDialog<B>) {
    showDialogForResult(dialog)
}
