/*
 * Asks, in a dialog from the restore_from_backup layout that the user cannot cancel, whether to
 * restore, and reports the choice through a Callback. OK leads to onConfirmed and the nope button
 * to onDeclined. Each button first dismisses the dialog, then calls the callback only if
 * setCallback has run. The window animation and rounded background are applied through withWindow
 * in onActivityCreated.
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

class RestoreFromBackupFragment : DialogFragment() {

    /**
     * Both buttons call this. A recreated instance has none until setCallback runs again, and the
     * buttons then only close the dialog.
     */
    private lateinit var callback: Callback

    interface Callback {
        fun onConfirmed()
        fun onDeclined()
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
        // Inflated with a null parent, so layout params on the layout's root are ignored.
        val view = inflater.inflate(R.layout.restore_from_backup, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without this, back or an outside tap would close the dialog without calling either
        // callback method.
        isCancelable = false

        val okButton = requireView().findViewById<Button>(R.id.dialog_ok_button)
        okButton.setOnClickListener {
            dismiss()
            if (::callback.isInitialized) callback.onConfirmed()
        }

        val nopeButton = requireView().findViewById<Button>(R.id.dialog_nope_button)
        nopeButton.setOnClickListener {
            dismiss()
            if (::callback.isInitialized) callback.onDeclined()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
