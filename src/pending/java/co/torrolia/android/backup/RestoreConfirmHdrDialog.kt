package co.torrolia.android.backup

import co.torrolia.android.R
import co.torrolia.android.common.base.dialog.BindingDialog
import co.torrolia.android.common.viewbinding.fragmentViewBinding
import co.torrolia.android.databinding.RestoreConfirmHdrDialogBinding

/**
 * Asks whether to restore a backup containing HDR snippets and reports the choice as a Boolean.
 */
class RestoreConfirmHdrDialog : BindingDialog<RestoreConfirmHdrDialogBinding, Boolean>(R.layout.restore_confirm_hdr_dialog) {
    private var result: Boolean = false

    override val binding by fragmentViewBinding(RestoreConfirmHdrDialogBinding::bind)

    override fun shouldCancel(): Boolean {
        return result
    }

    override fun initViews() {
        withBinding {
            // Cancel reports false and restore reports true.
            cancelButton.setOnClickListener {
                confirm(false)
            }
            restoreButton.setOnClickListener {
                confirm(true)
            }
        }
    }
}
