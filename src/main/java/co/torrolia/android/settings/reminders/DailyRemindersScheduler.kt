package co.torrolia.android.settings.reminders

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import co.torrolia.android.AppPreferences
import co.torrolia.android.api.assets.AssetKey
import co.torrolia.android.api.assets.AssetStore
import co.torrolia.android.date.TimeFormats
import co.torrolia.android.projects.AppFileStore
import co.torrolia.android.projects.TimelineStore
import co.torrolia.android.threading.SchedulerProvider
import io.reactivex.functions.Consumer
import java.io.File
import java.util.Random
import org.joda.time.DateTime

/**
 * Keeps one daily repeating alarm per enabled time slot. Their start times are saved in fileStore
 * so the next scheduleReminders can cancel them.
 */
class DailyRemindersScheduler(
        private val context: Context,
        private val assetUpdater: AssetStore,
        private val interactorSchedulers: SchedulerProvider,
        private val appSettings: AppPreferences,
        private val timelineStore: TimelineStore,
        private val fileStore: AppFileStore
) {

    private val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val random = Random()

    private object FileConsumer : Consumer<File> {
        override fun accept(file: File) {
        }
    }

    private object ThrowableConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // Ignore exception
        }
    }

    private fun cancelAllAlarms() {
        // If no fire times were saved, there is nothing to cancel.
        val triggerAtMillisList = fileStore.loadReminderFireTimes() ?: return
        triggerAtMillisList.forEach { triggerAtMillis ->
            val pendingIntent = buildPendingIntent(triggerAtMillis)
            alarmManager.cancel(pendingIntent)
        }
    }

    private fun buildPendingIntent(triggerAtMillis: Long): PendingIntent {
        val intent = Intent(context, RemindersAlarmReceiver::class.java)
        // The request code comes from the trigger time. Cancelling an alarm therefore needs the
        // exact saved millis to rebuild a matching PendingIntent.
        return PendingIntent.getBroadcast(context, triggerAtMillis.hashCode(), intent, 0)
    }

    /// Computes the next date&time at `{hour}:{minute}`.
    /// If such time has already been reached for the current day, the day after is used.
    /// - Returns: The date&time of the first/next notification
    private fun computeNextNotifyTime(hourProvider: () -> Int, minuteProvider: () -> Int): DateTime {
        // Only the hour and minute are replaced; seconds and millis are kept from now.
        var dateTime = DateTime.now().withHourOfDay(hourProvider()).withMinuteOfHour(minuteProvider())

        // Choose a date in the future
        if (dateTime.isBeforeNow) {
            dateTime = dateTime.plusDays(1)
        }

        // If a notification already fired on the day that would be scheduled for the given date&time, move to the next day
        val date = TimeFormats.formatIsoDate(dateTime)
        val lastFiredDate = timelineStore.getLastTimelineSnippetDate()
        // The dates are compared as strings. A target day on or before the last fired day moves
        // the alarm one more day ahead.
        if (lastFiredDate != null && date <= lastFiredDate) {
            dateTime = dateTime.plusDays(1)
        }

        return dateTime
    }

    /// Computes the next notification time at `{hour}:{minute}`.
    /// If such time has already been reached for the current day, the day after is used.
    /// - Returns: Milliseconds from the epoch when the first/next notification will be scheduled
    private fun scheduleAtHourAndMinute(hour: Int, minute: Int): Long {
        return computeNextNotifyTime({ hour },
                { minute }).millis
    }

    /// Computes a random notification time in a time window ([hour]:00 - [hour + 3]:59).
    /// - Returns: Milliseconds from the epoch when the first/next notification will be scheduled
    private fun scheduleFuzzyAtHour(hour: Int): Long {
        // The hour is hour + 0..3 and the minute is 0..59. For example, 6 gives a time from 6:00
        // to 9:59, and 16 gives 16:00 to 19:59.
        return computeNextNotifyTime({ hour + random.nextInt(4) },
                { random.nextInt(60) }).millis
    }

    /// Creates a daily repeating alarm starting at the given time
    private fun scheduleRepeatingAlarm(triggerAtMillis: Long) {
        val pendingIntent = buildPendingIntent(triggerAtMillis)
        // The system may shift inexact delivery. Repeats are one day apart, counted from the first
        // trigger.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
    }

    fun setEnabled(enabled: Boolean) {
        appSettings.setFlag("SETTINGS_REMINDERS_ENABLED", enabled)
        // Rescheduling reads the flag that was just written, so turning reminders off cancels the
        // alarms.
        scheduleReminders()
    }

    /// Removes existing repeating alarms and creates new ones according to the user's preferences.
    fun scheduleReminders() {
        // Existing alarms are cancelled before the enabled check, so a disabled state leaves none
        // of the saved alarms set.
        cancelAllAlarms()

        if (!appSettings.isFlagSet("SETTINGS_REMINDERS_ENABLED")) {
            return
        }

        val customEnabled = appSettings.isFlagSet("SETTINGS_REMINDERS_TIME_CUSTOM")
        val morningEnabled = appSettings.isFlagSet("SETTINGS_REMINDERS_TIME_MORNING")
        val afternoonEnabled = appSettings.isFlagSet("SETTINGS_REMINDERS_TIME_AFTERNOON")
        val eveningEnabled = appSettings.isFlagSet("SETTINGS_REMINDERS_TIME_EVENING")

        val triggerAtMillisList = mutableListOf<Long>()

        // Register repeating notifications individually.
        if (morningEnabled) {
            triggerAtMillisList.add(scheduleFuzzyAtHour(6))
        }

        if (afternoonEnabled) {
            triggerAtMillisList.add(scheduleFuzzyAtHour(11))
        }

        if (eveningEnabled) {
            triggerAtMillisList.add(scheduleFuzzyAtHour(16))
        }

        if (customEnabled) {
            val customReminderTime = appSettings.getRemindersCustomTime()
            // If the custom switch is on but no time is stored, no custom alarm is added.
            if (customReminderTime != null) {
                triggerAtMillisList.add(scheduleAtHourAndMinute(customReminderTime.hourOfDay, customReminderTime.minuteOfHour))
            }
        }

        // Don't bother if no notifications are turned on
        if (triggerAtMillisList.isEmpty()) {
            return
        }

        // Apply
        triggerAtMillisList.forEach(this::scheduleRepeatingAlarm)
        // The fire times are saved only after a non-empty scheduling pass.
        fileStore.saveReminderFireTimes(triggerAtMillisList)
    }

    // Downloads the reminders asset; the result and any error are ignored
    fun refreshRemindersAsset() {
        assetUpdater.downloadIfModified(remindersAsset, "https://assets.example/v1")
                .subscribeOn(interactorSchedulers.io())
                .observeOn(interactorSchedulers.mainThread())
                .subscribe(FileConsumer, ThrowableConsumer)
    }

    companion object {
        val remindersAsset = AssetKey("reminders-categorized.json", "reminders-categorized.json")
    }
}
