/*
 * Foreground service that keeps an ongoing notification up while the injected SnippetCutter works.
 * onCreate injects the controller and registers this service with it, and onDestroy unregisters
 * it. launch starts the service as a foreground service; Android then expects startForeground soon
 * after, which onStartCommand triggers through updateNotification. updateNotification posts the
 * notification once and afterwards only refreshes its title from the controller, always under id
 * 103.
 */
package co.torrolia.android.ffmpeg;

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

import co.torrolia.android.R;
import co.torrolia.android.di.EntryPoints;

public class FfmpegEngineService extends Service {

    private boolean foregroundStarted = false;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Package-private so injection can assign it; it is null until the inject call in onCreate.
     */
    SnippetCutter controller;

    /**
     * On Android O and later, notifications need a channel, so one is created before posting. The
     * builder and manager are kept in fields for updateNotification to reuse. startForeground and
     * later notify calls share id 103, so updates replace this notification.
     */
    private void showForegroundNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        String notificationChannelId = "Snippets";

        notificationBuilder = new NotificationCompat.Builder(this, notificationChannelId);

        // If on Oreo then notification required a notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Snippets";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, channelName, importance);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = notificationBuilder.setOngoing(true)
                .setChannelId(notificationChannelId)
                .setContentTitle(getString(R.string.snippet_cut_notification_title))
                .setSmallIcon(R.drawable.white_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .build();

        startForeground(103, notification);
    }

    public static void launch(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, FfmpegEngineService.class));
    }

    /**
     * Resetting the flag makes the next updateNotification call startForeground again instead of
     * posting a plain notification.
     */
    public void hideForegroundNotification() {
        stopForeground(true);
        foregroundStarted = false;
    }

    /**
     * The manager and builder are only assigned inside showForegroundNotification, so the flag
     * check must run first or the fields below may still be null.
     */
    public void updateNotification() {

        if (!foregroundStarted) {
            foregroundStarted = true;
            showForegroundNotification();
        }

        notificationBuilder.setContentTitle(controller.getNotificationText());

        notificationManager.notify(103, notificationBuilder.build());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Injection has to happen before setService, since controller is null until this call
        // fills it.
        EntryPoints.getApplicationComponent(this).injectFfmpegEngineService(this);
        super.onCreate();

        controller.setService(this);
    }

    @Override
    public void onDestroy() {
        // Clears the controller's reference so it stops calling into a service that is being
        // destroyed.
        controller.setService(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        updateNotification();

        // START_NOT_STICKY means Android does not recreate the service after killing it; only a
        // new launch restarts it.
        return START_NOT_STICKY;
    }

}
