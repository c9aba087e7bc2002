/*
 * Asks the user to confirm a restore. The cancel button passes false to confirm and the restore
 * button passes true, and that Boolean reaches the listener set with setConfirmListener.
 * RecentBackupsFragment uses it for snapshots that contain HDR snippets.
 */
package co.torrolia.android.backup

import co.torrolia.android.R
import co.torrolia.android.binding.RestoreDialogBinding
import co.torrolia.android.common.base.dialog.BindingDialog
import co.torrolia.android.common.viewbinding.fragmentViewBinding

class RestoreConfirmHdrDialog : BindingDialog<RestoreDialogBinding, Boolean>(R.layout.restore_confirm_hdr_dialog) {
    private var result: Boolean = false

    override val binding by fragmentViewBinding(RestoreDialogBinding::bind)

    override fun shouldCancel(): Boolean {
        return result
    }

    override fun initViews() {
        withBinding {
            cancelButton.setOnClickListener {
                confirm(false)
            }
            restoreButton.setOnClickListener {
                confirm(true)
            }
        }
    }
}
