/*
 * Keeps a mashing job alive as a started, unbound foreground service and shows its progress from
 * the injected MashingController. Each start command either passes a cancel request to the
 * controller or refreshes the notification from the controller's MashingProgress, so starting the
 * service again is how progress reaches the screen. The first refresh creates the builder and
 * enters the foreground, and later refreshes reuse it. The FINISHED state replaces the
 * notification with one that opens the output video and leaves the foreground without removing it.
 * A partial wake lock is held from onCreate to onDestroy.
 */
package co.torrolia.android.mashing.engine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import co.torrolia.android.R;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.mashing.MashingActivity;
import co.torrolia.android.mashing.MashingProgressActivity;

public class MashingEngineService extends Service {

	/**
	 * Assigned by injection in onCreate; all later methods depend on it.
	 */
	MashingController mashingManager;
	/**
	 * Set once startForeground has run for the current job and cleared after the finished
	 * notification, so a following job enters the foreground anew.
	 */
	private boolean foregroundStarted = false;
	private NotificationCompat.Builder notificationBuilder;
	private NotificationManager notificationManager;
	private PowerManager.WakeLock wakeLock;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Must precede setService below, since the controller field is null until injected.
		EntryPoints.getApplicationComponent(this).injectMashingEngineService(this);
		super.onCreate();
		// Links the controller to this instance; onDestroy unlinks it with null.
		mashingManager.setService(this);
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
				, "1SE:CPU_LOCK");
		wakeLock.acquire();
	}

	@Override
	public void onDestroy() {
		mashingManager.setService(null);
		wakeLock.release();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Requests from the notification's Cancel action carry this action and go to the
		// controller instead of refreshing.
		if ("CANCEL_MASHING_ACTION".equals(intent.getAction())) {
			mashingManager.cancel();
		} else {
			updateNotification();
		}

		// A killed process does not bring this service back; another start call is required.
		return START_NOT_STICKY;
	}

	private void updateNotification() {
		// The builder and manager fields are created only in startForegroundNotification, which
		// must therefore run before any update.
		if (!foregroundStarted) {
			foregroundStarted = true;
			startForegroundNotification();
		}
		if (mashingManager.getProgress().getState() == MashingProgress.State.FINISHED) {
			showFinishedNotification();
		} else {
			updateProgressNotification();
		}
	}

	private void startForegroundNotification() {
		notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		notificationBuilder = new NotificationCompat.Builder(this, "Mashing");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("Mashing", "Mashing", NotificationManager.IMPORTANCE_LOW);
			channel.setShowBadge(true);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationManager.createNotificationChannel(channel);
		}
		Intent intent = new Intent(this, MashingProgressActivity.class);
		Intent editIntent = MashingActivity.newIntent(this, mashingManager.getCompilationId());
		Intent dashboardIntent = new Intent(this, DashboardActivity.class);
		dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The notification opens a stack of dashboard (in a cleared task), the compilation's edit
		// screen and the progress screen on top; FLAG_CANCEL_CURRENT discards an older pending
		// intent with request code 5.
		PendingIntent pendingIntent = PendingIntent.getActivities(this, 5
			, new Intent[]{dashboardIntent, editIntent, intent}, PendingIntent.FLAG_CANCEL_CURRENT);
		Intent cancelIntent = new Intent(this, MashingEngineService.class);
		cancelIntent.setAction("CANCEL_MASHING_ACTION");
		PendingIntent cancelPendingIntent = PendingIntent.getService(this, 0, cancelIntent, 0);
		notificationBuilder
			.setOngoing(true)
			.setContentIntent(pendingIntent)
			.setChannelId("Mashing")
			.setContentTitle(getString(R.string.mashing_notification_title))
			.setSmallIcon(R.drawable.white_notification)
			.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
			.setOnlyAlertOnce(true)
			.setAutoCancel(true)
			.addAction(android.R.drawable.ic_menu_close_clear_cancel
				, getString(R.string.cancel), cancelPendingIntent);
		// All notify calls reuse id 104, so each one replaces the current notification.
		startForeground(104, notificationBuilder.build());
	}

	private void updateProgressNotification() {
		MashingProgress mpn = mashingManager.getProgress();
		notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(mpn.getStatusText()));
		// Maximum 100 matches the 0..100 percentage kept by MashingProgress.
		notificationBuilder.setProgress(100, mpn.getProgress(), false);
		notificationManager.notify(104, notificationBuilder.build());
	}

	private void showFinishedNotification() {
		// Removes the Cancel button now that the job is done.
		notificationBuilder.mActions.clear();
		MashingProgress mpn = mashingManager.getProgress();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// getUriForFile throws IllegalArgumentException unless the authority matches a declared
		// FileProvider; the grant flag gives the viewer read access to the URI.
		intent.setDataAndType(FileProvider.getUriForFile(this
			, "co.torrolia.android.provider", mashingManager.getOutputFile()), "video/mp4");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Clearing ongoing makes it dismissible, and setProgress(0, 0, false) hides the bar.
		notificationBuilder
			.setContentIntent(pendingIntent)
			.setContentTitle(getString(R.string.snippets_mashed_successfully_title))
			.setStyle(new NotificationCompat.BigTextStyle().bigText(mpn.getStatusText()))
			.setOngoing(false)
			.setProgress(0, 0, false);
		notificationManager.notify(104, notificationBuilder.build());
		// false keeps the notification visible after the service leaves the foreground.
		stopForeground(false);
		foregroundStarted = false;
	}

	public static void start(Context context) {
		// On API 26 and later this calls startForegroundService, which expects startForeground
		// shortly after; a non-cancel start performs it through updateNotification.
		ContextCompat.startForegroundService(context, new Intent(context, MashingEngineService.class));
	}
}
