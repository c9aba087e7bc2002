/*
 * Shows the daily reminders settings screen and binds each switch to a stored setting key through
 * the injected presenter. `onCreateView` injects the presenter before `onViewCreated` reads it.
 * Each switch is wired by `bindSwitch`, which loads the stored value and runs the switch's handler
 * once so dependent panels match it. The custom-time row opens `ReminderTimePickerDialog`, which
 * reports back through `onTimeSet` or `onCancel`. The custom message is saved only when its text
 * field loses focus.
 */
package co.torrolia.android.settings.reminders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import co.torrolia.android.R
import co.torrolia.android.date.KeyboardUtils
import co.torrolia.android.date.StatusBarUtil
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.FragmentModule
import co.torrolia.android.navigation.NavigableFragment
import com.google.common.collect.ImmutableMap
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import org.joda.time.DateTime

class DailyRemindersFragment : NavigableFragment(), ReminderTimePickerDialog.Callback {

    @Inject
    lateinit var presenter: ReminderSettings

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection has to happen here, because `onViewCreated` reads the lateinit `presenter`
        // right away and would throw if it were not yet assigned.
        EntryPoints.getActivityComponent(activity)
                .createFragmentComponent(FragmentModule(this)).injectDailyRemindersFragment(this)
        StatusBarUtil.setStatusBarColor2(activity, R.color.reminder_background_color)
        return inflater.inflate(R.layout.daily_reminders_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Open time picker by clicking on the "Custom Time" row
        requireView().findViewById<RelativeLayout>(R.id.custom_time_layout).setOnClickListener {
            // Tapping the row does nothing while the switch is off, so the picker can only be
            // reopened for an enabled custom time.
            val s = requireView().findViewById<SwitchCompat>(R.id.custom_time_switch)
            if (!s.isChecked) return@setOnClickListener
            openTimePicker()
        }

        requireView().findViewById<ImageView>(R.id.master_questionmark).setOnClickListener { view ->
            val message = getString(R.string.reminder_master_questionmark)
            val d = ReminderInfoDialog.newInstance(view, message)
            d.show(this@DailyRemindersFragment.childFragmentManager, null)
        }

        requireView().findViewById<ImageView>(R.id.when_questionmark).setOnClickListener { view ->
            val message = getString(R.string.reminder_when_questionmark)
            val d = ReminderInfoDialog.newInstance(view, message)
            d.show(this@DailyRemindersFragment.childFragmentManager, null)
        }

        requireView().findViewById<ImageView>(R.id.what_questionmark).setOnClickListener { view ->
            val message = getString(R.string.reminder_what_questionmark)
            val d = ReminderInfoDialog.newInstance(view, message)
            d.show(this@DailyRemindersFragment.childFragmentManager, null)
        }

        // Enable/disable all reminders
        val reminderBadgeSwitch = requireView().findViewById<SwitchCompat>(R.id.reminder_badge_switch)
        // The handler also runs once during binding with the stored value, so the options panel
        // starts hidden whenever reminders are stored as disabled.
        bindSwitch(reminderBadgeSwitch, R.string.reminder_badge, "SETTINGS_REMINDERS_ENABLED") { checked, _ ->
            if (checked) {
                requireView().findViewById<LinearLayout>(R.id.all_options_layout).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.all_options_layout).visibility = View.GONE
            }
        }

        // Show custom message, hide default "what" options
        val customMessageSwitch = requireView().findViewById<SwitchCompat>(R.id.custom_message_switch)
        // The two panels are always opposite: one is visible and the other gone. Turning the
        // message off also hides the keyboard, which the message field may still hold open.
        bindSwitch(customMessageSwitch, R.string.reminder_custom_message, "SETTINGS_REMINDERS_CUSTOM_MESSAGE_ENABLED") { checked, _ ->
            if (checked) {
                requireView().findViewById<LinearLayout>(R.id.what_options_layout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.custom_message_layout).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.what_options_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.custom_message_layout).visibility = View.GONE
                KeyboardUtils.hideKeyboard(activity, requireView().findViewById<EditText>(R.id.custom_message_edittext))
            }
        }

        val morningSwitch = requireView().findViewById<SwitchCompat>(R.id.morning_switch)
        bindSwitch(morningSwitch, R.string.reminder_morning, "SETTINGS_REMINDERS_TIME_MORNING")

        val afternoonSwitch = requireView().findViewById<SwitchCompat>(R.id.afternoon_switch)
        bindSwitch(afternoonSwitch, R.string.reminder_afternoon, "SETTINGS_REMINDERS_TIME_AFTERNOON")

        val eveningSwitch = requireView().findViewById<SwitchCompat>(R.id.evening_switch)
        bindSwitch(eveningSwitch, R.string.reminder_evening, "SETTINGS_REMINDERS_TIME_EVENING")

        // Show custom time label
        val customTimeSwitch = requireView().findViewById<SwitchCompat>(R.id.custom_time_switch)
        // `showPicker` is true only for a real click, so binding an already-enabled switch shows
        // the stored time without popping up the picker. Turning the switch off clears the stored
        // time before the label is refreshed, so the label ends up hidden.
        bindSwitch(customTimeSwitch, R.string.reminder_custom_time, "SETTINGS_REMINDERS_TIME_CUSTOM") { checked, showPicker ->
            // Open time picker
            if (showPicker && checked) {
                openTimePicker()
            }
            // Clear selected time if the switch was turned off
            if (!checked) {
                presenter.setReminderTime(null)
            }
            updateCustomTimeLabel()
        }

        val factsSwitch = requireView().findViewById<SwitchCompat>(R.id.facts_switch)
        bindSwitch(factsSwitch, R.string.reminder_facts, "SETTINGS_REMINDERS_CATEGORY_FACTS")

        val inspirationSwitch = requireView().findViewById<SwitchCompat>(R.id.inspiration_switch)
        bindSwitch(inspirationSwitch, R.string.reminder_inspiration, "SETTINGS_REMINDERS_CATEGORY_INSPIRATION")

        val quotesSwitch = requireView().findViewById<SwitchCompat>(R.id.quotes_switch)
        bindSwitch(quotesSwitch, R.string.reminder_quotes, "SETTINGS_REMINDERS_CATEGORY_QUOTES")

        val remindersSwitch = requireView().findViewById<SwitchCompat>(R.id.reminders_switch)
        bindSwitch(remindersSwitch, R.string.reminder_reminders, "SETTINGS_REMINDERS_CATEGORY_REMINDERS")

        val tipsSwitch = requireView().findViewById<SwitchCompat>(R.id.tips_switch)
        bindSwitch(tipsSwitch, R.string.reminder_tips, "SETTINGS_REMINDERS_CATEGORY_TIPS")

        // Handle custom message edit text
        requireView().findViewById<EditText>(R.id.custom_message_edittext).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // Leading and trailing spaces are trimmed before saving. The analytics event
                // carries only the text length, never the text itself.
                val text = requireView().findViewById<EditText>(R.id.custom_message_edittext).text.toString().trim()
                com.flurry.android.FlurryAgent.logEvent("Options - Reminders - Custom Message Changed", ImmutableMap.of("Length", text.length.toString()))
                presenter.setCustomMessage(text)
            }
        }

        // Restore text value
        presenter.getCustomMessage()?.let {
            requireView().findViewById<EditText>(R.id.custom_message_edittext).setText(it)
        }
    }

    /**
     * `fromClick` tells the handler whether the user tapped the switch (true) or the stored value
     * is only being shown (false).
     */
    private fun bindSwitch(switchView: SwitchCompat, labelRes: Int, settingKey: String, onChanged: ((checked: Boolean, fromClick: Boolean) -> Unit)? = null) {

        // click listener
        switchView.setOnClickListener {
            // `SwitchCompat` toggles itself before its click listener runs, so `isChecked` here is
            // already the new value that gets stored and logged.
            presenter.setSettingEnabled(settingKey, switchView.isChecked)
            com.flurry.android.FlurryAgent.logEvent("Options - Switch - " + getString(labelRes),
                    ImmutableMap.of("Setting", settingKey, "Value", switchView.isChecked.toString()))

            if (onChanged != null) {
                onChanged(switchView.isChecked, true)
            }
        }

        // display the current value
        switchView.isChecked = presenter.isSettingEnabled(settingKey)
        // Event handler is not invoked when set via code, so call it explicitly
        onChanged?.let { onChanged(switchView.isChecked, false) }
    }

    private fun updateCustomTimeLabel() {
        // Set the values in the "Custom Time Of Day" label
        val dateTime = presenter.getReminderTime()
        if (dateTime != null) {
            // The label shows the stored time formatted with `timeFormat` and lowercased; for
            // example, 19:05 becomes "07:05 PM" and then "07:05 pm".
            requireView().findViewById<TextView>(R.id.custom_time_range).text = timeFormat.format(dateTime.toDate()).lowercase()
            requireView().findViewById<TextView>(R.id.custom_time_range).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.custom_time_range).visibility = View.GONE
        }
    }

    private fun openTimePicker() {
        val dialog = ReminderTimePickerDialog()
        // The dialog is preloaded with the stored time, which may be null when no custom time has
        // been chosen yet.
        dialog.selectedTime = presenter.getReminderTime()
        // This fragment receives the result through `onTimeSet` or `onCancel`.
        dialog.setCallback(this)
        dialog.show(childFragmentManager, null)
    }

    override fun onTimeSet(hourOfDay: Int, minute: Int) {
        // Only the hour and minute come from the picker; the date, seconds and milliseconds are
        // taken from the current moment. For example, picking 7 and 30 at 14:12:45 today stores
        // today at 07:30:45.
        val dateTime = DateTime.now().withHourOfDay(hourOfDay).withMinuteOfHour(minute)
        presenter.setReminderTime(dateTime)
        updateCustomTimeLabel()

        // The logged time uses the same lowercased format as the label, so the event value matches
        // what the user sees.
        com.flurry.android.FlurryAgent.logEvent("Options - Reminders - Custom Time Changed",
                ImmutableMap.of("Time", timeFormat.format(dateTime.toDate()).lowercase()))
    }

    override fun onCancel() {
        // A picker reopened from the row over a stored time keeps that time and its alarm.
        if (presenter.getReminderTime() != null) return
        // Otherwise the cancelled picker unchecks the switch and runs its click handler.
        // callOnClick does not toggle the switch, so the setting is stored as off and the label
        // hidden, just as when the user turns it off.
        requireView().findViewById<SwitchCompat>(R.id.custom_time_switch).isChecked = false
        requireView().findViewById<SwitchCompat>(R.id.custom_time_switch).callOnClick()
    }

    companion object {
        /**
         * The fully qualified class name is used as the tag, exposed through `getTag`.
         */
        private val TAG = DailyRemindersFragment::class.java.name

        /**
         * `Locale.US` keeps the AM/PM marker in English whatever the device locale is, and `hh`
         * gives a zero-padded 12-hour value from 01 to 12.
         */
        private val timeFormat = SimpleDateFormat("hh:mm aa", Locale.US)

        fun getTag(): String {
            return TAG
        }
    }
}
