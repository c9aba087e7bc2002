/*
 * Shows an alert dialog with two number pickers for choosing a birthday as a month and a day, with
 * no year. onCreateDialog inflates the layout into inflatedView, onCreateView hands that same view
 * back as the fragment's view, and onViewCreated then sets up the pickers and buttons through
 * requireView(). The callback supplies the starting month and day and receives the choice when OK
 * is pressed. setCallback must be called before the view is created, because onViewCreated reads
 * the lateinit callback. Changing the month limits the day picker to that month's length and
 * resets the day to 1.
 */
package co.torrolia.android.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import co.torrolia.android.R
import co.torrolia.android.date.TimePickerStyler
import java.text.DateFormatSymbols
import java.util.Calendar

class BirthdayPickerDialog() : DialogFragment() {

    companion object {
        private val TAG = BirthdayPickerDialog::class.java.name
    }

    private lateinit var inflatedView: View
    /**
     * Builds twelve names in the default locale, index 0 for January. Calendar.JANUARY is 0 and
     * DECEMBER is 11, so the thirteenth entry of DateFormatSymbols.months is left out.
     */
    private fun getMonthNames(): Array<String> {
        val monthsList = ArrayList<String>()
        val sym = DateFormatSymbols()
        for (month in Calendar.JANUARY..Calendar.DECEMBER) {
            monthsList.add(sym.months[month])
        }
        return monthsList.toTypedArray()
    }

    private lateinit var callback: BirthdayPickerCallback

    fun setCallback(call: BirthdayPickerCallback) {
        callback = call
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater

        // The view is kept in a field so that onCreateView can return this exact instance. The
        // parent is null because the dialog attaches the view through setView.
        inflatedView = inflater.inflate(R.layout.birthday_picker, null)
        builder.setView(inflatedView)
        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning the dialog's view makes it the fragment view, which requireView() in
        // onViewCreated depends on to find the pickers.
        return inflatedView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The values run from 1 to 12 and map onto displayedValues indexes 0 to 11, so value 1
        // shows January.
        requireView().findViewById<NumberPicker>(R.id.picker_month).minValue = 1
        requireView().findViewById<NumberPicker>(R.id.picker_month).maxValue = 12
        requireView().findViewById<NumberPicker>(R.id.picker_month).displayedValues =
            getMonthNames()

        requireView().findViewById<NumberPicker>(R.id.picker_day).minValue = 1
        requireView().findViewById<NumberPicker>(R.id.picker_day).maxValue = 31

        val reminderConfiguratorConfig = callback

        val monthConfiguration = reminderConfiguratorConfig.getMonth()
        val dayConfiguration = reminderConfiguratorConfig.getDay()

        // If either stored value is missing, both pickers start at 1, which is January 1.
        if (dayConfiguration == null || monthConfiguration == null) {
            requireView().findViewById<NumberPicker>(R.id.picker_month).value = 1
            requireView().findViewById<NumberPicker>(R.id.picker_day).value = 1
        } else {
            requireView().findViewById<NumberPicker>(R.id.picker_month).value = monthConfiguration
            // The day range is narrowed before the day is set, so it matches the stored month. For
            // example, month 4 gives a maximum of 30.
            requireView().findViewById<NumberPicker>(R.id.picker_day).maxValue =
                daysInMonth(requireView().findViewById<NumberPicker>(R.id.picker_month).value)
            requireView().findViewById<NumberPicker>(R.id.picker_day).value = dayConfiguration
        }

        requireView().findViewById<NumberPicker>(R.id.picker_month)
            .setOnValueChangedListener { _, _, newValue ->
                // Limit the day picker to the number of days in the chosen month
                requireView().findViewById<NumberPicker>(R.id.picker_day).maxValue = daysInMonth(newValue)
                // The day is reset on every month change so that no day stays beyond the new
                // month's length. For example, going from March 31 to April gives April 1.
                requireView().findViewById<NumberPicker>(R.id.picker_day).value = 1
            }

        (requireView().findViewById<NumberPicker>(R.id.picker_month)).let {
            TimePickerStyler.tintNumberPicker(requireContext(), it)
        }

        (requireView().findViewById<NumberPicker>(R.id.picker_day)).let {
            TimePickerStyler.tintNumberPicker(requireContext(), it)
        }

        // Passes the 1-based month and day to the callback, then closes the dialog.
        requireView().findViewById<Button>(R.id.dialog_ok_button).setOnClickListener {
            val month =
                requireView().findViewById<NumberPicker>(R.id.picker_month)!!.value
            val day =
                requireView().findViewById<NumberPicker>(R.id.picker_day)!!.value
            callback.onDateSelected(month, day)
            dismiss()
        }

        requireView().findViewById<Button>(R.id.dialog_cancel_button).setOnClickListener {
            dismiss()
        }
    }


    /**
     * Takes a 1-based month. February allows 29 because no year is known, so February 29 stays
     * selectable. Any other number, including one outside 1 to 12, gives 31.
     */
    private fun daysInMonth(month: Int): Int = when (month) {
        2 -> 29
        4, 6, 9, 11 -> 30
        else -> 31
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * getMonth and getDay return the preselected 1-based values, or null to start at January 1.
     * onDateSelected receives the confirmed pair.
     */
    interface BirthdayPickerCallback {
        fun onDateSelected(month: Int, day: Int)
        fun getMonth(): Int?
        fun getDay(): Int?
    }
}
