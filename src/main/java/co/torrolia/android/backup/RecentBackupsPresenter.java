/*
 * Presenter for the list of recent backups. loadSnapshots fetches the snapshot list from the
 * RestoreRepository on the io scheduler and delivers either the list or a user-facing error
 * message to the RecentBackupsCallback on the main thread. isSchemaSupported gates restores by
 * schema version and logs each refusal. setCallback must be called before loadSnapshots, since
 * both outcomes go to the callback, and disposeAll cancels any load still running.
 */
package co.torrolia.android.backup;

import co.torrolia.android.api.RestoreRepository;
import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.network.RetrofitException;
import co.torrolia.android.network.entities.manifest.BackupManifest;
import co.torrolia.android.network.entities.snapshots.BackupSnapshot;
import co.torrolia.android.restore.RestoreTask;
import co.torrolia.android.threading.SchedulerProvider;

import com.google.common.collect.ImmutableMap;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class RecentBackupsPresenter {

	private RestoreRepository api;
	private SchedulerProvider repository;
	private CompositeDisposable disposables = new CompositeDisposable();
	private RecentBackupsCallback callback;

	public RecentBackupsPresenter(SchedulerProvider repository, RestoreRepository api) {
		this.repository = repository;
		this.api = api;
	}

	/**
	 * Turns any failure into user-facing text through RetrofitException's factory before passing
	 * it to the view.
	 */
	private void handleError(Throwable error) {
		callback.showMessage(RetrofitException.RetrofitExceptionFactory.getUserMessage(error));
	}

	boolean isSchemaSupported(String backupSchema) {
		boolean schemaSupported = RestoreTask.isRestorableSchemaVersion(backupSchema);

		if (!schemaSupported) {
			// Logs both the restorable versions and the snapshot's own version, so a refused
			// restore can be diagnosed from the log alone.
			ImmutableMap<String, String> extras = ImmutableMap.of("Supported schema", BackupManifest.RestorableSchemaVersionsList.toString(), "Snapshot schema", backupSchema);
			Logger.logMessage(4, "Attempted to restore backup with newer schema", extras);
		}

		return schemaSupported;
	}

	void loadSnapshots() {

		Disposable subscription = api.listSnapshots()
				.observeOn(repository.mainThread())
				.subscribeOn(repository.io())
				.subscribe(callback::onSnapshotsLoaded,
						this::handleError);

		disposables.add(subscription);
	}

	boolean isRestoreAllowed() {

		return false;
	}

	public void setCallback(RecentBackupsCallback callback) {
		this.callback = callback;
	}

	void disposeAll() {
		disposables.clear();
	}

	interface RecentBackupsCallback {
		void showMessage(String message);
		void onSnapshotsLoaded(List<BackupSnapshot> snapshots);
	}
}
