/*
 * Drives the restore of a backup snapshot for a RestoreView. restoreSnapshot checks free storage,
 * fetches the snapshot's manifest from RestoreRepository, and passes manifest and snapshot to a
 * bound RestoreEngineService through its binder. attachView binds the engine; detachView drops
 * pending work and unbinds. Restore and cancel run on the io scheduler and report back on the main
 * thread, while the binder field is shared between that work and the service connection callbacks.
 * Dependencies arrive through package-private fields after the no-argument constructor runs.
 */
package co.torrolia.android.backup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.format.Formatter;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.BackupFlow;
import co.torrolia.android.MainApplication;
import co.torrolia.android.api.RestoreRepository;
import co.torrolia.android.date.StorageSpaceUtil;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.backup.BackupEngineState;
import co.torrolia.android.entities.states.BackupState;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.network.entities.manifest.BackupManifest;
import co.torrolia.android.network.entities.snapshots.BackupSnapshot;
import co.torrolia.android.restore.RestoreEngineService;
import co.torrolia.android.restore.RestoreProgress;
import co.torrolia.android.threading.SchedulerProvider;

import com.google.common.collect.ImmutableMap;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;
import java.util.Map;

public class RestorePresenter {
    /**
     * Package-private so RestorePresenterInjector can write them; each stays null until injected,
     * which has to happen before attachView.
     */
    Context context;
    AppPreferences settings;
    BackupFlow navigator;
    ProjectManager backupRepository;
    AppFileStore storageMonitor;
    SchedulerProvider schedulers;
    RestoreRepository apiService;

    private RestoreView view;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Written on the main thread by the connection callbacks and read on io threads by
     * startRestore and cancelRestore; volatile makes the latest value visible there.
     */
    private volatile RestoreEngineService.RestoreBinder engineBinder;
    /**
     * Tracks the registration apart from engineBinder, because the binder stays null until the
     * service has connected.
     */
    private boolean engineBound;
    private final ServiceConnection engineConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The view gets the engine's current progress as soon as the connection is made;
            // attachView sets the view before binding, so it is present here.
            engineBinder = (RestoreEngineService.RestoreBinder) binder;
            view.updateProgressState(engineBinder.getProgress());
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only an unexpected loss of the service arrives here, not a normal unbind, which is
            // why unbindEngine clears the field itself.
            engineBinder = null;
        }
    };

    RestorePresenter() {
        // empty
    }

    private io.reactivex.Completable startRestore(BackupManifest manifest, BackupSnapshot snapshot, boolean resumeCurrent) {
        return io.reactivex.Completable.create(e -> {
            int snippets = snapshot.getSnippetCount();
            if (manifest.totalSnippets() != snippets) {
                String msg = "Snapshot has %d but manifest has %d snippets. Something is awry.";
                String.format(msg, snapshot.getSnippetCount(), manifest.totalSnippets());
            }

            // The volatile field is read once so a main-thread disconnect cannot null it between
            // the check and the calls below; with no binder the restore fails before anything is
            // reset.
            RestoreEngineService.RestoreBinder binder = engineBinder;
            if (binder == null) {
                e.onError(new IllegalStateException("Restore engine is not connected"));
                return;
            }

            // A fresh restore calls resetQuietly first; resuming skips it and keeps existing data.
            if (resumeCurrent == false) {
                backupRepository.resetQuietly();
            }
            backupRepository.saveRestoreSnapshot(snapshot);

            // The backup engine is paused before the restore service starts and receives the
            // manifest and snapshot.
            navigator.pauseBackupEngine();
            RestoreEngineService.startService(context);
            binder.startRestore(manifest, snapshot);

            com.flurry.android.FlurryAgent.logEvent("Restore: Started");
            e.onComplete();
        });
    }

    /**
     * String.valueOf turns a null message into the text "null", since ImmutableMap.of rejects null
     * values.
     */
    private void onRestoreError(Throwable throwable) {
        Map<String, String> params = ImmutableMap.of(
                "Step", "Fetch manifest",
                "Error", String.valueOf(throwable.getLocalizedMessage()));
        com.flurry.android.FlurryAgent.logEvent("Restore: Failed", params);

        view.onError(throwable);
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; the binder arrives later through
     * engineConnection, and a restore requested before then fails with the not-connected error.
     */
    public void bindEngine() {
        Intent engine = new Intent(context, RestoreEngineService.class);
        context.bindService(engine, engineConnection, Context.BIND_AUTO_CREATE);
        engineBound = true;
    }

    /**
     * On io it cancels the engine if connected, clears the saved restore snapshot even when not,
     * then calls onRestoreComplete on the main thread.
     */
    public void cancelRestore() {
        io.reactivex.disposables.Disposable disposable = io.reactivex.Completable.create(e -> {
            RestoreEngineService.RestoreBinder binder = engineBinder;
            if (binder != null) {
                binder.cancel();
            }
            backupRepository.saveRestoreSnapshot(null);
            com.flurry.android.FlurryAgent.logEvent("Restore: Cancelled");
            e.onComplete();
        })
                .observeOn(schedulers.mainThread())
                .subscribeOn(schedulers.io())
                .subscribe(view::onRestoreComplete, view::onError);
        disposables.add(disposable);
    }

    public void showRestoreScreen() {
        navigator.onRestoreCompleted();
    }

    /**
     * Records the snapshot as a finished, stopped backup: uploaded equals total, so 120 snippets
     * gives 120 of 120. The free project is the active project's ID, or null when there is none,
     * and the state is written to both the repository and the app state.
     */
    public void saveBackupState(BackupSnapshot snapshot) {
        Date time = snapshot.getCreatedAt();
        Integer total = snapshot.getSnippetCount();

        Project tl = backupRepository.getActiveProject();
        Integer freeBackupProjectId = (tl != null) ? tl.getProjectID() : null;

        BackupState backup = new BackupState();
        backup.setEngineState(BackupEngineState.stopped);
        backup.setLastBackedUp(time);
        backup.setTotalSnippets(total);
        backup.setUploadedSnippets(total);
        backup.setFreeBackupProjectID(freeBackupProjectId);
        backup.setUserEnabled(settings.isBackupEnabled());

        backupRepository.saveBackupState(backup);
        MainApplication.getInstance().getAppState().setBackup(backup);
    }

    public void restoreSnapshot(BackupSnapshot snapshot, boolean resumeCurrent) {
        // Free space is checked only for a fresh restore; resuming skips the check.
        if (resumeCurrent == false && storageMonitor.hasFreeSpace(snapshot.getSize()) == false) {
            view.onNotEnoughStorage(snapshot.getSize());

            Long availSize = StorageSpaceUtil.getAvailableBytes(storageMonitor.getDocumentsDir());
            Map<String, String> params = ImmutableMap.of(
                    "Storage available", Formatter.formatShortFileSize(context, availSize),
                    "Snapshot size", Formatter.formatShortFileSize(context, snapshot.getSize()));
            com.flurry.android.FlurryAgent.logEvent("Restore: Not Enough Storage", params);
            return;
        }

        // subscribeOn puts the manifest fetch and startRestore on io; observeOn delivers
        // onRestoreStarted or onRestoreError on the main thread.
        io.reactivex.disposables.Disposable disposable = apiService.fetchManifest(snapshot.getLinksUrl())
                .flatMapCompletable(m -> startRestore(m, snapshot, resumeCurrent))
                .observeOn(schedulers.mainThread())
                .subscribeOn(schedulers.io())
                .subscribe(view::onRestoreStarted, this::onRestoreError);
        disposables.add(disposable);
    }

    public void attachView(RestoreView view) {
        this.view = view;
        bindEngine();
    }

    /**
     * clear disposes pending work so its callbacks miss the detached view, and, unlike dispose,
     * leaves the container usable for a later attach.
     */
    void detachView() {
        disposables.clear();
        unbindEngine();
    }

    /**
     * Does nothing unless bindEngine registered the connection and it is still registered.
     */
    public void unbindEngine() {
        if (engineBound) {
            context.unbindService(engineConnection);
            engineBound = false;
        }
        engineBinder = null;
    }

    /**
     * Every callback arrives on the main thread, through observeOn or onServiceConnected.
     */
    interface RestoreView {
        void onRestoreStarted();
        void onRestoreComplete();
        void onNotEnoughStorage(long totalSize);
        void onError(Throwable error);
        void updateProgressState(RestoreProgress progress);
    }
}
