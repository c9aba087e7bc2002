package co.torrolia.android.common.base.dialog

import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding

/**
 * Cover-up for [BindingDialog] that confirms with [Unit] as [T]
 */
abstract class UnitBindingDialog<B: ViewBinding>(
    @LayoutRes layoutRes: Int
) : BindingDialog<B, Unit>(layoutRes) {

    /**
     * Confirms with Unit, for dialogs whose only result is that the user confirmed.
     */
    protected fun confirmDefault() {
        confirm(Unit)
    }

}
