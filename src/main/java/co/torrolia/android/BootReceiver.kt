/*
 * Reschedules the daily reminders when the broadcast it is registered for arrives, after injecting
 * its scheduler from the application component.
 */
package co.torrolia.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.settings.reminders.DailyRemindersScheduler
import javax.inject.Inject

class BootReceiver : BroadcastReceiver() {

    @Inject lateinit var dailyRemindersScheduler: DailyRemindersScheduler

    override fun onReceive(context: Context, intent: Intent) {
        // Injection has to happen first, because the lateinit scheduler is unset until then and
        // reading it would throw.
        EntryPoints.getApplicationComponent(context.applicationContext).injectBootReceiver(this)
        dailyRemindersScheduler.scheduleReminders()
    }
}
