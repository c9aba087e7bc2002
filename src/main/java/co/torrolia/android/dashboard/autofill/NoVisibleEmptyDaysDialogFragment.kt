/*
 * Shows a modal dialog that cannot be cancelled by the user and has one OK button that dismisses
 * it; its window gets a pop-out animation and a rounded white background once the activity is
 * created.
 */
package co.torrolia.android.dashboard.autofill

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.common.ktx.withWindow

class NoVisibleEmptyDaysDialogFragment : DialogFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        withWindow {
            attributes.windowAnimations = R.style.AlertDialogPopOutAnimation
            setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent ignores the layout root's own layout_ attributes, so the
        // dialog window decides the final size.
        return inflater.inflate(R.layout.no_visible_empty_days, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With cancelling off, back presses and outside touches do not dismiss the dialog, leaving
        // the OK button as the user's way to close it.
        isCancelable = false
        view.findViewById<Button>(R.id.dialog_ok_button).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        fun newInstance(): NoVisibleEmptyDaysDialogFragment {
            return NoVisibleEmptyDaysDialogFragment()
        }
    }
}
