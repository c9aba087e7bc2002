/*
 * Posts a reminder notification each time its broadcast arrives. onReceive first injects its
 * dependencies. It then loads the categorized reminder JSON from the asset store and keeps the
 * categories and monthly list in fields. From those fields it gathers messages from the enabled
 * categories and chooses one text, which showNotification posts under a fixed ID. The fields are
 * filled inside onReceive, so collectEnabledMessages and chooseMessage only work after
 * loadCategorizedList's result has been stored.
 */
package co.torrolia.android.settings.reminders

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import co.torrolia.android.AppPreferences
import co.torrolia.android.R
import co.torrolia.android.api.assets.AssetStore
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.dashboard.DashboardActivity
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.entities.reminders.ReminderCategories
import co.torrolia.android.entities.reminders.ReminderCategorizedList
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.FileNotFoundException
import java.io.FileReader
import java.util.Random
import javax.inject.Inject
import org.joda.time.DateTime

class RemindersAlarmReceiver : BroadcastReceiver() {

    /**
     * The injected application context is used for string lookups in chooseMessage and
     * getMonthlyMessage. showNotification uses the context passed to onReceive instead.
     */
    @Inject
    lateinit var context: Context

    @Inject
    lateinit var appSettings: AppPreferences

    @Inject
    lateinit var assetUpdater: AssetStore

    private lateinit var categories: ReminderCategories

    private lateinit var monthlyMessages: List<String>

    private val random : Random = Random()

    private fun setChannelSound(channel: NotificationChannel, context: Context) {
        val soundAttributes: AudioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
        // The sound is addressed by an android.resource URI made from the package name and the raw
        // resource ID.
        channel.setSound(Uri.parse("android.resource://" +
                context.packageName + "/" + R.raw.reminder_notification), soundAttributes)
    }

    /**
     * Categories are appended in a fixed order with duplicates kept, so a message listed in two
     * enabled categories is twice as likely to be picked.
     */
    private fun collectEnabledMessages(): List<String> {
        val messages = ArrayList<String>()

        if (appSettings.isFlagSet("SETTINGS_REMINDERS_CATEGORY_FACTS")) {
            messages.addAll(categories.facts)
        }
        if (appSettings.isFlagSet("SETTINGS_REMINDERS_CATEGORY_INSPIRATION")) {
            messages.addAll(categories.inspiration)
        }
        if (appSettings.isFlagSet("SETTINGS_REMINDERS_CATEGORY_QUOTES")) {
            messages.addAll(categories.quotes)
        }
        if (appSettings.isFlagSet("SETTINGS_REMINDERS_CATEGORY_REMINDERS")) {
            messages.addAll(categories.reminders)
        }
        if (appSettings.isFlagSet("SETTINGS_REMINDERS_CATEGORY_TIPS")) {
            messages.addAll(categories.tips)
        }

        return messages
    }

    private fun pickRandom(list: List<String>): String {
        // nextInt(size) returns a value from 0 to size - 1; with 5 messages the index is 0 to 4.
        // chooseMessage only calls this with a non-empty list.
        return list[random.nextInt(list.size)]
    }

    private fun chooseMessage(now: DateTime, enabledMessages: List<String>): String {
        // The monthly message takes priority over everything else. On 1 March, monthOfYear is 3,
        // which maps to index 2.
        if (now.dayOfMonth == 1) {
            return getMonthlyMessage(now.monthOfYear)
        }
        val customMessageEnabled = appSettings.isFlagSet("SETTINGS_REMINDERS_CUSTOM_MESSAGE_ENABLED")
        val customMessage = appSettings.getString("SETTINGS_REMINDERS_CUSTOM_MESSAGE")

        // An enabled custom message that was never stored (null) falls through to the category
        // messages.
        if (customMessageEnabled && customMessage != null) {
            return customMessage
        }

        return if (enabledMessages.isEmpty()) {
            context.getString(R.string.default_reminder_message)
        } else {
            pickRandom(enabledMessages)
        }
    }

    private fun getMonthlyMessage(monthOfYear: Int): String {
        // January maps to index 0. An index past the end of the monthly list falls back to the
        // preset string.
        val monthlyMessageIndex = monthOfYear - 1

        if (monthlyMessageIndex < monthlyMessages.size) {
            return monthlyMessages[monthlyMessageIndex]
        }

        return context.getString(R.string.try_new_mashing_preset)
    }

    private fun showNotification(context: Context, message: String) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager

        // The builder's channel ID must match the channel created below for the notification to be
        // shown on API 26 and later.
        val notificationBuilder = NotificationCompat.Builder(context, "Reminders_2")

        // Below API 26 no channel is created. Once a channel with this ID exists, the platform
        // keeps its original sound and importance, so later calls cannot change them.
        if (Build.VERSION.SDK_INT >= 26) {
            val notificationChannel = NotificationChannel("Reminders_2",
                    "Reminders",
                    NotificationManager.IMPORTANCE_DEFAULT)

            notificationChannel.setShowBadge(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            setChannelSound(notificationChannel, context)

            notificationManager.createNotificationChannel(notificationChannel)
        }

        val activity = Intent(context, DashboardActivity::class.java)

        // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK makes
        // the dashboard the only activity in the resulting task.
        activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code and
        // intent before creating this one.
        val contentIntent = PendingIntent.getActivity(context, 6, activity, PendingIntent.FLAG_CANCEL_CURRENT)

        notificationBuilder
                .setOngoing(false)
                .setContentIntent(contentIntent)
                .setChannelId("Reminders_2")
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setSmallIcon(R.drawable.white_notification)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))

        // Reusing one notification ID means each new reminder replaces the previous one instead of
        // stacking.
        notificationManager.notify(102, notificationBuilder.build())
    }

    /**
     * A missing file logs and yields an empty list. Malformed JSON logs, evicts the cached asset
     * and yields an empty list. A null parse result, as Gson returns for empty input, also becomes
     * an empty list.
     */
    fun loadCategorizedList(): ReminderCategorizedList {
        val file = assetUpdater.localFile(DailyRemindersScheduler.remindersAsset)
        return try {
            val reminders = FileReader(file).use { reader ->
                Gson().fromJson<ReminderCategorizedList>(reader, ReminderCategorizedList::class.java)
            }
            reminders ?: ReminderCategorizedList.empty()
        } catch (e: FileNotFoundException) {
            Logger.logExceptionWithParams("Failed to load reminder notifications from file: " + file.absolutePath, e, null)
            ReminderCategorizedList.empty()
        } catch (e: JsonParseException) {
            Logger.logExceptionWithParams("Failed to parse reminder notifications JSON from file: " + file.absolutePath, e, null)
            assetUpdater.evict(DailyRemindersScheduler.remindersAsset)
            ReminderCategorizedList.empty()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Injection must come first, because the next steps read the lateinit fields it fills.
        EntryPoints.getApplicationComponent(context.applicationContext).injectRemindersAlarmReceiver(this)
        val categorizedList = loadCategorizedList()
        categories = categorizedList.categories
        monthlyMessages = categorizedList.monthly
        val enabledMessages = collectEnabledMessages()
        // DateTime() is the current moment in the default time zone, so the first-of-month check
        // follows the device's local date.
        val message = chooseMessage(DateTime(), enabledMessages)
        showNotification(context, message)
    }

}
