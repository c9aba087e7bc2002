/*
 * Reads and writes the reminder settings kept in AppPreferences. Each setter stores its value and
 * then calls scheduleReminders, so the schedule is rebuilt after every change. Getters only read.
 */
package co.torrolia.android.settings.reminders

import co.torrolia.android.AppPreferences
import org.joda.time.DateTime

class ReminderSettings(private val appSettings: AppPreferences,
                       private val dailyRemindersScheduler: DailyRemindersScheduler) {

    /**
     * settingId is used as the preference flag key, such as the category keys that
     * RemindersAlarmReceiver checks.
     */
    fun isSettingEnabled(settingId: String): Boolean {
        return appSettings.isFlagSet(settingId)
    }

    fun getCustomMessage(): String? {
        // RemindersAlarmReceiver reads this same key when choosing the notification text.
        return appSettings.getString("SETTINGS_REMINDERS_CUSTOM_MESSAGE")
    }

    fun getReminderTime(): DateTime? {
        return appSettings.remindersCustomTime
    }

    fun setSettingEnabled(settingId: String, value: Boolean) {
        appSettings.setFlag(settingId, value)
        dailyRemindersScheduler.scheduleReminders()
    }

    fun setCustomMessage(customMessage: String) {
        appSettings.setString("SETTINGS_REMINDERS_CUSTOM_MESSAGE", customMessage)
        dailyRemindersScheduler.scheduleReminders()
    }

    fun setReminderTime(time: DateTime?) {
        appSettings.remindersCustomTime = time
        dailyRemindersScheduler.scheduleReminders()
    }

}
