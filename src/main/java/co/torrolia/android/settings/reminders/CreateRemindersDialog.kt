/*
 * Asks the user in a dialog whether to allow daily reminders. Confirming logs an analytics event
 * and enables the injected DailyRemindersScheduler. Declining only logs an event. Both buttons
 * dismiss the dialog. Creating the view also reports to the app singletons through
 * onRemindersDialogShown.
 */
package co.torrolia.android.settings.reminders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.common.ktx.withWindow
import co.torrolia.android.di.EntryPoints
import javax.inject.Inject

class CreateRemindersDialog : DialogFragment() {

    @Inject
    lateinit var dailyRemindersScheduler: DailyRemindersScheduler

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Sets the pop-out animation and rounded white background on the dialog's window.
        withWindow {
            attributes.windowAnimations = R.style.AlertDialogPopOutAnimation
            setBackgroundDrawableResource(R.drawable.round_corners_white_layout)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EntryPoints.getAppSingletons(requireActivity()).onRemindersDialogShown(this)
        // Inflating with a null parent means the layout params of the root element are not
        // applied.
        return inflater.inflate(R.layout.create_reminders_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.dialog_ok_button).setOnClickListener {
            com.flurry.android.FlurryAgent.logEvent("user allowed notifications from prompt")
            // dailyRemindersScheduler must have been injected by the time the button is tapped, or
            // the lateinit read throws.
            dailyRemindersScheduler.setEnabled(true)
            dismiss()
        }
        // The decline path leaves the scheduler untouched.
        requireView().findViewById<Button>(R.id.dialog_nope_button).setOnClickListener {
            com.flurry.android.FlurryAgent.logEvent("user did not allow notifications from prompt")
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
