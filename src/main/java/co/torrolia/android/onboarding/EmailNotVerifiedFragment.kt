/*
 * Shows the email_not_verified layout as a dialog the user cannot cancel; its OK button closes it
 * and then calls Callback.onConfirmed. The caller supplies the Callback through setCallback before
 * the user taps OK. The window animation and rounded background are applied through withWindow in
 * onActivityCreated.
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

class EmailNotVerifiedFragment : DialogFragment() {

    /**
     * Set through setCallback. A recreated instance has none until it is set again, and OK then
     * only closes the dialog.
     */
    private lateinit var callback: EmailNotVerifiedFragment.Callback

    interface Callback {
        fun onConfirmed()
    }

    fun setCallback(call: Callback) {
        callback = call
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        withWindow {
            attributes.windowAnimations = R.style.AlertDialogPopOutAnimation
            setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.email_not_verified, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Back presses and outside taps do nothing, so OK is the only way to close the dialog.
        isCancelable = false
        val okButton = requireView().findViewById<Button>(R.id.dialog_ok_button)
        okButton.setOnClickListener {
            // dismiss runs first, so onConfirmed is called while the dialog is already closing.
            dismiss()
            if (::callback.isInitialized) callback.onConfirmed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
