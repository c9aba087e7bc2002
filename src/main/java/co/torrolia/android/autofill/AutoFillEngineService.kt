/*
 * A foreground service that keeps the process and CPU alive while AutoFillEngine runs, and mirrors
 * the engine's status in a notification. onCreate injects the engine, registers on the EventBus,
 * gives the engine a reference to itself and takes a wake lock; onDestroy undoes each of these. A
 * plain start shows the ongoing progress notification, and its Cancel button sends an intent back
 * here that calls engine.cancel. Status events arrive on the main thread: progress updates the
 * bar, while Success and Error replace it with a result notification under the same ID. The engine
 * ends the service through stopAutoFillService.
 */
package co.torrolia.android.autofill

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
import co.torrolia.android.dashboard.DashboardActivity
import co.torrolia.android.di.EntryPoints
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AutoFillEngineService : Service() {
    @Inject
    lateinit var autoFillEngine: AutoFillEngine
    private lateinit var notificationManager: NotificationManager
    private lateinit var progressNotificationBuilder: NotificationCompat.Builder
    private lateinit var wakeLock: PowerManager.WakeLock

    /**
     * A partial wake lock keeps the CPU running with the screen off. It has no timeout and is only
     * released in onDestroy.
     */
    private fun acquireWakeLock() {
        val powerManager = getSystemService(android.content.Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "1SE:CPU_LOCK")
        wakeLock.acquire()
    }

    private fun showForegroundNotification() {
        progressNotificationBuilder = NotificationCompat.Builder(this, AUTOFILL_CHANNEL)

        // Android 8 and later need a channel before anything can be posted. Low importance shows
        // the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                AUTOFILL_CHANNEL, AUTOFILL_CHANNEL,
                NotificationManager.IMPORTANCE_LOW
            )

            mChannel.setShowBadge(true)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            notificationManager.createNotificationChannel(mChannel)
        }

        val contentIntent = createContentIntent()

        val cancelIntent = Intent(this, AutoFillEngineService::class.java)
        cancelIntent.action = CANCEL_AUTO_FILL_ACTION
        // The cancel action comes back to onStartCommand rather than to an activity.
        val pendingCancelIntent = PendingIntent.getService(this, 0, cancelIntent, 0)

        progressNotificationBuilder
            .setOngoing(true)
            .setContentIntent(contentIntent)
            .setChannelId(AUTOFILL_CHANNEL)
            .setContentTitle(getString(R.string.auto_fill_notification_title))
            .setSmallIcon(R.drawable.white_notification)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
            .addAction(
                android.R.drawable.ic_menu_close_clear_cancel,
                getString(R.string.cancel),
                pendingCancelIntent
            )

        // ContextCompat.startForegroundService requires this call soon after the service starts.
        startForeground(NOTIFICATION_ID, progressNotificationBuilder.build())
    }

    /**
     * Using NOTIFICATION_ID replaces the progress notification. Unlike that notification, this one
     * is not ongoing, so the user can dismiss it.
     */
    private fun showResultNotification(title: String) {
        val notificationBuilder = NotificationCompat.Builder(this, AUTOFILL_CHANNEL)

        notificationBuilder
            .setChannelId(AUTOFILL_CHANNEL)
            .setContentIntent(createContentIntent())
            .setContentTitle(title)
            .setSmallIcon(R.drawable.white_notification)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
    }

    /**
     * Opens the dashboard in a fresh task. FLAG_CANCEL_CURRENT replaces any earlier pending intent
     * with request code 6.
     */
    private fun createContentIntent(): PendingIntent {
        val notificationIntent = Intent(this, DashboardActivity::class.java)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        return PendingIntent.getActivity(
            this, 6, notificationIntent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
    }

    private fun handleStatus(status: AutoFillEngineStatus) {
        when (status) {
            is AutoFillEngineStatus.InProgress ->
                showProgress(status.progressPercent)
            is AutoFillEngineStatus.Success ->
                showResultNotification(getString(R.string.auto_fill_success))
            is AutoFillEngineStatus.Error ->
                showResultNotification(getString(R.string.auto_fill_error))
            AutoFillEngineStatus.Idle -> Unit
        }
    }

    /**
     * Relies on progressNotificationBuilder, which is only created in showForegroundNotification.
     * Progress must therefore not arrive before the first start command.
     */
    private fun showProgress(progressPercent: Int) {
        val title = getString(R.string.auto_fill_progress, progressPercent)
        progressNotificationBuilder.setStyle(
                NotificationCompat.BigTextStyle().bigText(title)
            )

        progressNotificationBuilder.setProgress(100, progressPercent, false)
        notificationManager.notify(NOTIFICATION_ID, progressNotificationBuilder.build())
    }

    fun stopAutoFillService() {
        // Passing false keeps the notification on screen, so it is cancelled explicitly on the
        // next line.
        stopForeground(false)
        notificationManager.cancel(NOTIFICATION_ID)
        stopSelf()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        // Injection must come first because the lines below use the lateinit engine.
        EntryPoints.getApplicationComponent(this).injectAutoFillEngineService(this)
        EventBus.getDefault().register(this)

        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        autoFillEngine.setService(this)
        acquireWakeLock()

        super.onCreate()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        autoFillEngine.setService(null)
        wakeLock.release()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(autoFillEngineStatus: AutoFillEngineStatus) {
        handleStatus(autoFillEngineStatus)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if (CANCEL_AUTO_FILL_ACTION == intent.action) {
            autoFillEngine.cancel()
        } else {
            showForegroundNotification()
        }

        // The service is not restarted if the system kills it.
        return Service.START_NOT_STICKY
    }

    companion object {

        private const val NOTIFICATION_ID = 105
        private const val CANCEL_AUTO_FILL_ACTION = "CANCEL_AUTO_FILL_ACTION"
        private const val AUTOFILL_CHANNEL = "Auto-Fill"

        fun start(context: Context) {
            val startServiceIntent = Intent(context, AutoFillEngineService::class.java)
            ContextCompat.startForegroundService(context, startServiceIntent)
        }
    }
}
