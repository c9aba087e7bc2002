/*
 * Shows a notice dialog that pops out with a rounded white background. Its single OK button only
 * dismisses it, and nothing is reported back to the caller, so it needs no listener or arguments.
 */
package co.torrolia.android.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.common.ktx.withWindow
import kotlinx.android.synthetic.main.no_subscription_found_dialog.*

class NoSubscriptionFoundDialog : DialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Animation and background are applied once the dialog window exists.
        withWindow {
            attributes.windowAnimations = R.style.AlertDialogPopOutAnimation
            setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.no_subscription_found_dialog, null)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog_ok_button.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
