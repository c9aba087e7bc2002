/*
 * Keeps a foreground notification in step with the app's backup state. start launches it as a
 * foreground service, and onCreate registers it on the EventBus. Every start command and every
 * ReduxEventBase event redraw the notification from MainApplication's backup state. The first
 * redraw of a run builds the channel and enters foreground; once the engine stops, the service
 * leaves foreground and ends.
 */
package co.torrolia.android.backup.engine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.date.BackupMessages;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.entities.states.BackupState;
import co.torrolia.android.reduxevents.ReduxEventBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Foreground service that shows backup progress in a notification. It redraws on every state event
 * and stops once the engine is neither backing up nor waiting.
 */
public class BackupEngineService extends Service {
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Guards the channel and builder setup so it runs once per run; it is reset when the service
     * stops itself.
     */
    private boolean foregroundStarted = false;
    private MainApplication app;

    /**
     * Reads the current backup state on each call. Foreground is entered on the first update; a
     * later run starts the service anew.
     */
    private void updateNotification() {
        BackupState backup = app.getAppState().getBackup();

        // startForegroundService needs startForeground soon after, and onStartCommand reaches here
        // first, so foreground is entered before any progress update.
        if (foregroundStarted == false) {
            foregroundStarted = true;
            startForegroundNotification();
        }

        String msg = BackupMessages.getEngineStatusMessage(this, backup);
        // The bar's maximum is 100, so a progress() of 0.425 becomes 42 after the cast truncates.
        updateNotificationProgress(msg, (int) (backup.progress() * 100.0));

        // stopForeground(true) also removes the notification before stopSelf ends the service.
        if (backup.getEngineState().isBackingUpOrWaiting() == false) {
            stopForeground(true);
            foregroundStarted = false;
            stopSelf();
        }
    }

    public static void start(Context context) {
        Intent backup = new Intent(context, BackupEngineService.class);
        ContextCompat.startForegroundService(context, backup);
    }

    public void startForegroundNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, "Backup");

        // NotificationChannel exists only from Android O; creating it again with the same ID does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "Backup";
            NotificationChannel channel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }

        notificationBuilder.setOngoing(true)
                .setChannelId("Backup")
                .setContentTitle(getString(R.string.backup_notification_title))
                .setSmallIcon(R.drawable.white_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setProgress(100, 0, false);

        // startForeground and updateNotificationProgress use the same ID, so each update replaces
        // the foreground notification.
        startForeground(102, notificationBuilder.build());
    }

    public void updateNotificationProgress(String msg, int progress) {
        notificationBuilder.setContentTitle(msg);
        notificationBuilder.setProgress(100, progress, false);
        notificationManager.notify(102, notificationBuilder.build());
    }

    @Override
    public void onCreate() {
        EntryPoints.getApplicationComponent(this).injectBackupEngineService(this);

        super.onCreate();
        app = MainApplication.getInstance();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers any subclass of ReduxEventBase here on the main thread; the event itself
     * is ignored, since the current state is read afresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReduxEventBase stateChange) {
        updateNotification();
    }

    // Triggered by calling: startService().
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateNotification();

        return START_NOT_STICKY; // Don't restart.
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
