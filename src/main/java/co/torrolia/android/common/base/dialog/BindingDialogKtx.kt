/*
 * Shows a BindingDialog and suspends until the user confirms, cancels or dismisses it, then
 * returns the outcome as a DialogResult.
 */
package co.torrolia.android.common.base.dialog

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <B : ViewBinding, T> FragmentManager.showDialogForResult(
    dialog: BindingDialog<B, T>
): DialogResult<T> {
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            // dismiss together with the cancelled caller; state loss is allowed once the dialog is no longer resumed
            if (dialog.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                dialog.dismiss()
            } else {
                dialog.dismissAllowingStateLoss()
            }
        }
        dialog.setConfirmListener {
            continuation.resume(DialogResult.Confirmed(it))
        }
        dialog.setCancelListener {
            continuation.resume(DialogResult.Cancelled)
        }
        // Both confirm and onCancel resume first and then reach onDismiss, so this guard keeps the
        // continuation from resuming a second time. A plain dismissal arrives here first and
        // yields Dismissed.
        dialog.setDismissListener {
            if (continuation.isActive) {
                continuation.resume(DialogResult.Dismissed)
            }
        }
        dialog.show(this, dialog.getSimpleNameOrEmpty())
    }
}
