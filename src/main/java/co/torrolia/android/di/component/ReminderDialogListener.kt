/*
 * Callback a host implements to get the reminder the user picked and to learn when a reminders
 * dialog has been shown.
 */
package co.torrolia.android.di.component

import co.torrolia.android.inject.Reminder
import co.torrolia.android.settings.reminders.CreateRemindersDialog

interface ReminderDialogListener {
    fun onReminderChosen(reminder: Reminder)
    fun onRemindersDialogShown(dialog: CreateRemindersDialog)
}
