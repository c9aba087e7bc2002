/*
 * Shows the rate_no_problem_dialog layout. Its OK button opens appConfig.helpCenterUrl and
 * dismisses, and its cancel button only dismisses. The entry-point call in onCreateView gets this
 * fragment before any button is wired.
 */
package co.torrolia.android.inject

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.RemoteConfigManager
import co.torrolia.android.date.LinkHelper
import co.torrolia.android.di.EntryPoints
import javax.inject.Inject

class Reminder : DialogFragment() {

    @Inject
    lateinit var appConfig: RemoteConfigManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // appConfig is lateinit, and nothing else here assigns it, so it must be set before an OK
        // click reads it or the read throws UninitializedPropertyAccessException.
        EntryPoints.getAppSingletons(requireActivity()).onReminderChosen(this)
        return inflater.inflate(R.layout.rate_no_problem_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.dialog_ok_button)
            .setOnClickListener {
                LinkHelper.openUrl(requireContext(), appConfig.helpCenterUrl)
                dismiss()
            }

        requireView().findViewById<TextView>(R.id.dialog_cancel_button)
            .setOnClickListener {
                dismiss()
            }
    }
}
