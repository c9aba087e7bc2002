/*
 * Shows a two-button dialog from rate_get_involved_dialog. OK sends the user to this app's store
 * listing, and cancel opens a Reminder dialog. Each button runs its handler first and then
 * dismisses this dialog.
 */
package co.torrolia.android.inject

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R

class RateGetInvolvedDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.rate_get_involved_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.dialog_ok_button)
            .setOnClickListener {
                handleOkClick()
                dismiss()
            }

        requireView().findViewById<TextView>(R.id.dialog_cancel_button)
            .setOnClickListener {
                handleCancelClick()
                dismiss()
            }
    }

    private fun handleCancelClick() {
        showNoProblemDialog()
    }

    private fun showNoProblemDialog() {
        // Shown on parentFragmentManager rather than this dialog's child manager, so it can
        // outlive the dismiss that follows.
        Reminder().show(parentFragmentManager, null)
    }

    private fun handleOkClick() {
        openPlayStore()
    }

    // Opens the Play Store app, falling back to the web listing when it is missing
    private fun openPlayStore() {
        // The package name points the link at this app's own listing.
        val playStoreUri = "market://details?id=" + requireActivity().packageName
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUri)).apply {
            // NO_HISTORY drops the store screen from history once it is left, and NEW_DOCUMENT
            // with MULTIPLE_TASK opens it as its own task rather than inside this app's task.
            addFlags(
                (
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    ),
            )
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The web fallback is sent without the flags above.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=${requireActivity().packageName}"),
                ),
            )
        }
    }
}
