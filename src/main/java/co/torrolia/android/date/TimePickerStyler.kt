/*
 * Recolors the selection dividers of a time picker's hour, minute and AM/PM NumberPickers with the
 * app's accent color. The three pickers are located by framework view ids looked up by name. Each
 * picker then goes through tintNumberPicker, which uses reflection to replace its private divider
 * drawable and redraws it. Reflection errors there are swallowed, leaving the default divider.
 */
package co.torrolia.android.date

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import co.torrolia.android.R

object TimePickerStyler {
    fun styleTimePicker(context: Context, timePickerDialog: View) {
        val system = Resources.getSystem()
        // The given view must contain pickers under all three framework ids, because the non-null
        // casts below require each lookup to find a NumberPicker.
        val hourNumberPickerId = system.getIdentifier("hour", "id", "android")
        val minuteNumberPickerId = system.getIdentifier("minute", "id", "android")
        val amPmNumberPickerId = system.getIdentifier("amPm", "id", "android")

        val mHourSpinner = timePickerDialog.findViewById<View>(hourNumberPickerId) as NumberPicker
        val mMinuteSpinner = timePickerDialog.findViewById<View>(minuteNumberPickerId) as NumberPicker
        val mAmPmSpinner = timePickerDialog.findViewById<View>(amPmNumberPickerId) as NumberPicker

        tintNumberPicker(context, mHourSpinner)
        tintNumberPicker(context, mMinuteSpinner)
        tintNumberPicker(context, mAmPmSpinner)
    }

    fun tintNumberPicker(context: Context, numberPicker: NumberPicker) {
        val childCount = numberPicker.childCount

        // The loop runs once per child, but each pass sets the same field on the picker itself, so
        // a picker with no children gets no tint.
        for(i in 0 until childCount) {
            try {
                // NumberPicker has no public API for the selection divider, so it is replaced through reflection.
                val dividerField = numberPicker.javaClass.getDeclaredField("mSelectionDivider")
                dividerField.isAccessible = true


                // The accent color is resolved against the given context, so that context's theme
                // and configuration decide the exact shade.
                val colorDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.main_accent_color))
                dividerField.set(numberPicker, colorDrawable)
                // Invalidating makes the picker redraw right away with the new divider.
                numberPicker.invalidate()
            } catch (e: NoSuchFieldException) {

            } catch (e: IllegalAccessException) {

            } catch (e: IllegalArgumentException) {

            }
        }
    }
}
