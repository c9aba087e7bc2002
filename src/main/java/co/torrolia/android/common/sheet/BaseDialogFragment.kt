/*
 * Bottom sheet dialog base with a rounded theme that avoids showing twice in one fragment manager.
 * onCreateDialog builds a BottomSheetDialog and attaches ShowListener, which adds its sheet
 * callback only once the dialog is shown.
 */
package co.torrolia.android.common.sheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import co.torrolia.android.common.R
import co.torrolia.android.common.ktx.getSimpleNameOrEmpty
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class BaseDialogFragment : BottomSheetDialogFragment() {

    fun showInFragment(fragment: Fragment) {
        showIfAbsent(fragment.childFragmentManager)
    }

    fun showInActivity(activity: FragmentActivity) {
        showIfAbsent(activity.supportFragmentManager)
    }

    /**
     * The tag comes from getSimpleNameOrEmpty. If a fragment with that tag is already in the
     * manager, nothing is shown, so duplicate sheets do not stack.
     */
    fun showIfAbsent(manager: FragmentManager) {
        val tag = getSimpleNameOrEmpty()
        if (manager.findFragmentByTag(tag) == null)
            show(manager, tag)
    }

    override fun getTheme(): Int = R.style.RoundedBottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener(ShowListener(dialog))
        return dialog
    }

    private var viewCache: HashMap<*, *>? = null

    /**
     * Open so subclasses can clear more. It runs after super.onDestroyView and does nothing while
     * viewCache is null.
     */
    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    // Fades the dim with the sheet's slide offset and dismisses the dialog once the sheet is hidden.
    private class ShowListener(private val dialog: BottomSheetDialog) :
        DialogInterface.OnShowListener {

        override fun onShow(di: DialogInterface?) {
            dialog.behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                override fun onStateChanged(sheet: View, state: Int) {
                    when (state) {
                        BottomSheetBehavior.STATE_HIDDEN -> dialog.dismiss()
                    }
                }

                override fun onSlide(sheet: View, offset: Float) {
                    // The dim is 0.5 + offset / 2: offset -1 (hidden) gives 0, 0 (collapsed) gives
                    // 0.5, and 1 (expanded) gives 1.0. A NaN offset leaves the dim unchanged.
                    when {
                        offset.isNaN() -> Unit
                        else           -> dialog.window?.setDimAmount(0.5f - offset * -1 / 2)
                    }
                }
            })
        }
    }
}
