/*
 * Shows the discount_invalid_dialog layout as a dialog that its OK button closes. In
 * onActivityCreated, withWindow sets the window's pop-out animation and rounded white background.
 * onViewCreated then wires OK to dismiss.
 */
package co.torrolia.android.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.common.ktx.withWindow

class DiscountInvalidDialog : DialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        withWindow {
            attributes.windowAnimations = R.style.AlertDialogPopOutAnimation
            setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so layout params on the layout's root are ignored.
        val view = inflater.inflate(R.layout.discount_invalid_dialog, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val okButton = requireView().findViewById<Button>(R.id.dialog_ok_button)
        okButton.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
