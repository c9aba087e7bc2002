/*
 * Presenter behind the backup settings screen. It forwards start, stop, enable and disable
 * requests to a BackupFlow, and it answers count, size and project queries from a ProjectManager,
 * a TimelineStore and a RemoteConfigManager. enableBackup first checks the session state and, when
 * a check fails, reports through the BackupCallback instead of enabling, so setCallback must be
 * called before enableBackup. The subscription made while enabling is held in one
 * CompositeDisposable, which disposeAll clears.
 */
package co.torrolia.android.backup;

import co.torrolia.android.BackupFlow;
import co.torrolia.android.MainApplication;
import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.backup.BackupConfigurationResult;
import co.torrolia.android.entities.states.SessionState;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.TimelineStore;

import com.flurry.android.FlurryAgent;
import com.google.common.collect.ImmutableMap;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

public class BackupPresenter {

	private ProjectManager backupSettings;
	private TimelineStore userSession;
	private RemoteConfigManager settings;
	private BackupFlow backupService;
	private BackupCallback callback;
	private final MainApplication application;
	/**
	 * Holds the enableBackup subscriptions so that disposeAll can cancel them when the view goes
	 * away; clear() disposes them but leaves the container usable for later subscriptions.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();

	public BackupPresenter(
			ProjectManager backupSettings,
			TimelineStore userSession,
			RemoteConfigManager settings,
			BackupFlow backupService) {
		this.backupSettings = backupSettings;
		this.userSession = userSession;
		this.settings = settings;
		this.backupService = backupService;
		this.application = MainApplication.getInstance();
	}

	public void startBackupService() {
		backupService.startBackupService();
	}

	public void stopBackupService() {
		backupService.cancelAndStop();
	}

	public int getBackupCount() {
		return backupSettings.getTotalItemCount();
	}

	public int calculateSize(Project project) {

		// The snippets a partial backup covers: those of the project's last partialBackupDays days.
		int bytes = userSession.countSnippetsInLastDays(project, settings.getPartialBackupDays());

		return bytes;
	}

	public boolean isBackupAllowed() {
		return backupSettings.hasTimelineProject();
	}

	public Project getCurrentProject() {

		return backupSettings.getActiveProject();
	}

	public void setCallback(BackupCallback callback) {
		this.callback = callback;
	}

	void disposeAll() {
		disposables.clear();
	}

	public void disableBackup() {

		FlurryAgent.logEvent("Backup: Disabled");
		backupService.disableBackupEngine();
	}

	public void enableBackup() {
		application.getAppState();
		SessionState sessionState = MainApplication.getInstance().getSessionState();
		// Authentication is checked first, so a signed-out user gets onAuthenticationRequired even
		// when there is also no subscription.
		if (!sessionState.isAuthenticated()) {
			callback.onAuthenticationRequired();
			return;
		}
		// Enabling is blocked only when both conditions fail: a user with an active subscription,
		// or one whose ProjectManager reports a timeline project, goes on to enable.
		if (!sessionState.hasActiveSubscription() && !backupSettings.hasTimelineProject()) {
			callback.onSubscriptionRequired();
			return;
		}

		// Report the outcome of enabling backup to analytics
		disposables.add(backupService.enableBackup().subscribe(backupConfigurationResult -> {
			if (backupConfigurationResult instanceof BackupConfigurationResult.SUCCESS) {
				FlurryAgent.logEvent("Backup: Enabled");
			} else {
				BackupConfigurationResult.FAILURE fail = (BackupConfigurationResult.FAILURE) backupConfigurationResult;
				// The failure reason's enum name is sent as the Reason parameter of the failure
				// event.
				Map<String, String> params = ImmutableMap.of("Reason", fail.getBackupFailureReason().name());
				FlurryAgent.logEvent("Backup: Failed to enable", params);
			}
		}, throwable -> {
			// An error while enabling leaves backup as it was.
		}));
	}

	/**
	 * Implemented by the view to show the two prompts that enableBackup can raise instead of
	 * enabling.
	 */
	interface BackupCallback {
	   void onAuthenticationRequired();
	   void onSubscriptionRequired();
	}
}
