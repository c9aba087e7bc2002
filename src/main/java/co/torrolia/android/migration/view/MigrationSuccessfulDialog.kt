/*
 * Shows a non-cancellable success dialog with a rounded white background and a pop-out animation.
 * Its OK button closes the dialog and asks the hosting MigrationActivity to dismiss its
 * notification and exit.
 */
package co.torrolia.android.migration.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.common.ktx.withWindow

class MigrationSuccessfulDialog : DialogFragment() {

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
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.migration_successful_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Back presses and outside taps cannot dismiss the dialog, so the OK button is the way
        // out.
        isCancelable = false
        requireView().findViewById<Button>(R.id.dialog_ok_button)
            .setOnClickListener {
                // The cast below requires the host to be MigrationActivity; any other host throws
                // ClassCastException.
                dismiss()
                (requireActivity() as MigrationActivity).dismissNotificationAndExit()
            }
    }
}
