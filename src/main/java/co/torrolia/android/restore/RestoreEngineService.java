/*
 * Android service through which a bound client runs a restore. onCreate fills the injected stores,
 * repositories and schedulers from the application component. The RestoreBinder returned by onBind
 * lets the client start a RestoreTask from a manifest and snapshot, read its progress, or cancel
 * it. The task reference lives on the service, so every binder handed out acts on the same task.
 */
package co.torrolia.android.restore;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import javax.inject.Inject;

import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.SchemaVersionWriter;
import co.torrolia.android.api.RestoreRepository;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.threading.SchedulerProvider;
import co.torrolia.android.network.entities.manifest.BackupManifest;
import co.torrolia.android.network.entities.snapshots.BackupSnapshot;

public class RestoreEngineService extends Service {

    @Inject
    ProjectManager projectManager;

    @Inject
    AppFileStore fileStore;

    @Inject
    TimelineStore timelineStore;

    @Inject
    SnippetMetadataStore snippetMetadataStore;

    @Inject
    SchemaVersionWriter schemaVersionWriter;

    @Inject
    RestoreRepository restoreRepository;

    @Inject
    SchedulerProvider schedulerProvider;

    @Inject
    RemoteConfigManager remoteConfigManager;

    /**
     * Null until startRestore runs; until then getProgress returns null and cancel does nothing.
     */
    private RestoreTask restoreTask;

    public class RestoreBinder extends Binder {

        public RestoreProgress getProgress() {
            return restoreTask != null ? restoreTask.getProgress() : null;
        }

        public void cancel() {
            if (restoreTask != null) {
                restoreTask.cancelRestore();
            }
        }

        public void startRestore(BackupManifest manifest, BackupSnapshot snapshot) {
            // Each call replaces the reference with a new task, so later getProgress and cancel
            // calls reach only the latest task.
            restoreTask = new RestoreTask(RestoreEngineService.this, schedulerProvider, projectManager, fileStore,
                    timelineStore, snippetMetadataStore, schemaVersionWriter, restoreRepository,  remoteConfigManager, manifest, snapshot);
            restoreTask.start();
        }
    }

    public static void startService(Context context) {
        Intent intent = new Intent(context, RestoreEngineService.class);
        // ContextCompat uses startForegroundService on newer platforms and plain startService on
        // older ones.
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RestoreBinder();
    }

    @Override
    public void onCreate() {
        // The fields must be injected here because the binder builds the task from them, and the
        // system calls onCreate before onBind.
        EntryPoints.getApplicationComponent(this).injectRestoreEngineService(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells the system not to recreate the service after killing it unless a
        // start request is still pending.
        return START_NOT_STICKY;
    }
}
