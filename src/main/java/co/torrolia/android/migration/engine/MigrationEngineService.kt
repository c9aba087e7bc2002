/*
 * Runs a migration as a foreground service that keeps the CPU awake and shows the engine's state
 * in one status-bar notification. onCreate injects the engine, registers for EventBus status
 * events, gives the engine a reference to this service and takes a wake lock, and onDestroy undoes
 * each step. The first start command posts the ongoing notification and stores its builder, which
 * InProgress events then reuse. Success or Error replaces it with a dismissable result under the
 * same ID.
 */
package co.torrolia.android.migration.engine

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.os.PowerManager

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import co.torrolia.android.R
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.migration.view.MigrationActivity

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MigrationEngineService : Service() {

    @Inject
    lateinit var migrationEngine: MigrationEngine
    private lateinit var notificationManager: NotificationManager
    /**
     * Set only by showForegroundNotification and reused by showProgressNotification, so an
     * InProgress event that arrives before the first start command would read an uninitialized
     * lateinit property.
     */
    private lateinit var progressNotificationBuilder: NotificationCompat.Builder
    private lateinit var wakeLock: PowerManager.WakeLock

    companion object {
        private const val NOTIFICATION_ID = 115
        private const val NOTIFICATION_CHANNEL_ID = "Migration"
        private const val CANCEL_MIGRATION_ACTION = "CANCEL_MIGRATION_ACTION"

        /**
         * On Android O and later this obliges the service to call startForeground soon;
         * onStartCommand does that for any intent without the cancel action.
         */
        fun start(context: Context) {
            val serviceIntent = Intent(context, MigrationEngineService::class.java)
            ContextCompat.startForegroundService(context, serviceIntent)
        }
    }

    private fun acquireWakeLock() {
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        // A partial lock keeps only the CPU running, and acquire has no timeout, so the lock lasts
        // until onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "1SE:CPU_LOCK")
        wakeLock.acquire()
    }

    override fun onCreate() {
        // Injection must come first because migrationEngine is read a few lines below.
        EntryPoints.getApplicationComponent(this).injectMigrationEngineService(this)
        EventBus.getDefault().register(this)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        migrationEngine.service = this
        acquireWakeLock()
        super.onCreate()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        migrationEngine.service = null
        wakeLock.release()
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Both the first start and the notification's Cancel button arrive here, and only the Cancel
     * intent carries the action, which cancels the engine without rebuilding the notification.
     * START_NOT_STICKY means the system does not recreate the service after killing it.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if (CANCEL_MIGRATION_ACTION == intent.action) {
            migrationEngine.cancel()
        } else {
            showForegroundNotification()
        }
        return START_NOT_STICKY
    }

    /**
     * Create a foreground service notification, which is persistent in the status bar
     */
    private fun showForegroundNotification() {
        progressNotificationBuilder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
        // Channels exist only from Android O; creating an existing channel again changes nothing,
        // and low importance keeps updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_CHANNEL_ID,
                NotificationManager.IMPORTANCE_LOW
            )
            channel.setShowBadge(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(channel)
        }
        val pendingContentIntent = createContentIntent()
        val cancelIntent = Intent(this, MigrationEngineService::class.java)
        cancelIntent.action = CANCEL_MIGRATION_ACTION
        // The PendingIntent to launch our service in order to cancel the migration
        val cancelPendingIntent =
            PendingIntent.getService(this, 0, cancelIntent, 0)

        // Make this service run in the foreground,
        // supplying the ongoing notification to be shown to the user
        progressNotificationBuilder
            .setOngoing(true)
            .setContentIntent(pendingContentIntent)
            .setChannelId(NOTIFICATION_CHANNEL_ID)
            .setContentTitle(getString(R.string.migration_notification_title))
            .setSmallIcon(R.drawable.white_notification)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
            .addAction(
                android.R.drawable.ic_menu_close_clear_cancel,
                getString(R.string.cancel),
                cancelPendingIntent
            )
        // Later progress and result notifications reuse NOTIFICATION_ID, so they replace this one
        // in place.
        startForeground(NOTIFICATION_ID, progressNotificationBuilder.build())
    }

    /**
     * Show a simple notification as the result of the migration.
     * Remove the foreground notification, so the user can dismiss the result notification
     */
    private fun showResultNotification(contentText: String) {
        // Passing false leaves the foreground state but keeps the notification shown. The notify
        // call below then swaps it, under the same ID, for one that is not ongoing, so the user
        // can swipe it away.
        stopForeground(false)
        val resultNotificationBuilder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
        resultNotificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID)
        resultNotificationBuilder.setContentIntent(createContentIntent())
        resultNotificationBuilder.setContentTitle(contentText)
        resultNotificationBuilder.setSmallIcon(R.drawable.white_notification)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
        notificationManager.notify(NOTIFICATION_ID, resultNotificationBuilder.build())
    }

    /**
     * Create a [PendingIntent] that opens [MigrationActivity] in a fresh task
     */
    private fun createContentIntent(): PendingIntent {
        val contentIntent = MigrationActivity.createIntent(this)
        // NEW_TASK is needed to start an activity from a service, and CLEAR_TASK empties that task
        // so MigrationActivity opens alone.
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code, so each
        // notification gets a fresh one.
        return PendingIntent.getActivity(
            this,
            6,
            contentIntent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
    }

    /**
     * Updates progress notifications according to the current [MigrationEngineStatus]
     */
    private fun handleStatus(status: MigrationEngineStatus) {
        // Idle matches no branch and leaves the notification as it is; for Error a fixed string is
        // shown, not its message.
        if (status is MigrationEngineStatus.InProgress) {
            showProgressNotification()
        } else if (status is MigrationEngineStatus.Success) {
            showResultNotification(getString(R.string.migration_success))
        } else if (status is MigrationEngineStatus.Error) {
            showResultNotification(getString(R.string.migration_error))
        }
    }

    /**
     * Update the foreground notification with the current migration progress
     */
    private fun showProgressNotification() {
        // The bar's maximum is 100, so the overall progress counts as a percentage: 40 fills two
        // fifths of the bar and is also formatted into the text.
        val progress = migrationEngine.getOverallProgress()
        val progressText = getString(R.string.migration_progress, progress)

        progressNotificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(progressText))
        progressNotificationBuilder.setProgress(100, progress, false)
        notificationManager.notify(NOTIFICATION_ID, progressNotificationBuilder.build())
    }

    /**
     * MAIN mode delivers each status on the main thread, whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(status: MigrationEngineStatus) {
        handleStatus(status)
    }

    /**
     * Stop this service from outside and remove its notification
     */
    fun stopMigration() {
        // Unlike the result path, this removes the notification outright; stopSelf then leads to
        // onDestroy, which unregisters from EventBus and releases the wake lock.
        stopForeground(false)
        notificationManager.cancel(NOTIFICATION_ID)
        stopSelf()
    }
}
