/*
 * Lets the user pick an hour and minute and reports the choice through a Callback. The caller sets
 * the callback, and optionally selectedTime, before showing it. onCreateDialog inflates the layout
 * and hands it to an AlertDialog. onCreateView returns that same view, so onViewCreated can
 * prefill the picker from selectedTime and wire the OK and Cancel buttons. Each button notifies
 * the callback and then dismisses.
 */
package co.torrolia.android.settings.reminders

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.date.TimePickerStyler
import org.joda.time.DateTime

class ReminderTimePickerDialog : DialogFragment() {

    companion object {
        private val TAG = ReminderTimePickerDialog::class.java.name
    }

    /**
     * lateinit, so it must be assigned through setCallback before either button is pressed, or
     * reading it throws.
     */
    private lateinit var callback: Callback

    var selectedTime: DateTime? = null

    private lateinit var inflatedView: View

    fun setCallback(call: Callback) {
        callback = call
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        // Inflated here rather than in onCreateView because DialogFragment builds the dialog
        // first; onCreateView then just returns this instance.
        inflatedView = requireActivity().layoutInflater.inflate(R.layout.reminder_time_picker_dialog, null)
        builder.setView(inflatedView)

        return builder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflatedView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = requireContext()

        TimePickerStyler.styleTimePicker(context, view.findViewById(R.id.time_picker))

        // When selectedTime is null, the picker keeps its own default time.
        selectedTime?.let {
            view.findViewById<TimePicker>(R.id.time_picker).currentHour = it.hourOfDay
            view.findViewById<TimePicker>(R.id.time_picker).currentMinute = it.minuteOfHour
        }

        view.findViewById<Button>(R.id.dialog_ok_button).setOnClickListener {
            val hour = view.findViewById<TimePicker>(R.id.time_picker).currentHour
            val minute = view.findViewById<TimePicker>(R.id.time_picker).currentMinute

            // The hour passed on is in 24-hour form, 0 to 23, whatever display mode the picker
            // uses.
            callback.onTimeSet(hour, minute)

            dismiss()
        }

        view.findViewById<Button>(R.id.dialog_cancel_button).setOnClickListener {
            callback.onCancel()
            dismiss()
        }
    }

    interface Callback {
        fun onTimeSet(hourOfDay: Int, minute: Int)

        fun onCancel();
    }
}
