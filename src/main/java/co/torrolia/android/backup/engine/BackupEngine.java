/*
 * Runs background backup uploads and decides when they should start, pause or stop, based on
 * network status, data-change events and the backup mode. Triggers from EventBus events, local
 * data changes, retries and connectivity broadcasts set resumePending and feed a DelayedOperation,
 * which calls startBackupIfNeeded. That method starts a BackupUploadTask whose background thread
 * walks a fixed path: build a manifest, create a snapshot session, upload snippet metadata in
 * batches of 20, upload each snippet's media, then poll until the snapshot is finalized. The
 * engine state, the current session and the backupToken counter are shared by the caller's thread
 * and the task thread. Each worker checks the counter so that work superseded by a later start,
 * stop or reset quits at its next check.
 */
package co.torrolia.android.backup.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import co.torrolia.android.BackupFlow;
import co.torrolia.android.MainApplication;
import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.api.BackupRepository;
import co.torrolia.android.backup.events.EventPayload;
import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.date.NetworkStatusChecker;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.entities.backup.BackupEngineState;
import co.torrolia.android.entities.backup.BackupMode;
import co.torrolia.android.helpers.operation.DelayedOperationMultipleTriggerMode;
import co.torrolia.android.helpers.operation.DelayedOperation;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.MediaHashCache;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.network.RetrofitException;
import co.torrolia.android.network.entities.backup.BackupPendingSnippet;
import co.torrolia.android.network.entities.backup.SnippetUploadParams;
import co.torrolia.android.network.entities.backup.UploadSnippetsPost;
import co.torrolia.android.network.entities.manifest.BackupManifest;
import co.torrolia.android.network.entities.manifest.SnippetDescriptor;
import co.torrolia.android.network.entities.snippets.APISnippet;
import co.torrolia.android.network.entities.snippets.APISnippetForUpload;

import com.google.common.collect.ImmutableMap;
import com.google.common.io.BaseEncoding;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackupEngine {
    private DelayedOperation delayedTrigger;
    /**
     * Delay passed to the DelayedOperation in the constructor. With extendDelay mode, repeated
     * triggers extend the wait instead of each running startBackupIfNeeded.
     */
    private int triggerThreshold = 30;

    private AsyncTask<Void, Void, Void> uploadTask;
    /**
     * Snapshot in progress: its pending snippets, descriptors and progress. It is set when
     * createSnapshot succeeds and cleared by cancelCurrentTask and completeBackup, so task-thread
     * code re-reads it through getCurrentSession and stops when it is null.
     */
    private BackupUploadSession session;

    private Date lastStartTime;
    /**
     * Generation counter for workers. A worker counts as active only while this still equals the
     * value it was created with, so each increment retires every running worker.
     */
    private int backupToken = 0;
    /**
     * True when a backup should run at the next chance. startBackupIfNeeded does nothing unless
     * this is set, and clears it when it starts a task.
     */
    private boolean resumePending = false;

    private Context context;
    private MediaHashCache mediaFileStore;
    private AppFileStore mediaFileLocator;
    private ProjectManager settings;
    private BackupRepository api;
    private RemoteConfigManager projectSource;

    /**
     * Starts as stopped, so isActive is false and nothing runs until resume is called.
     */
    private BackupEngineState state = BackupEngineState.stopped;

    public BackupEngine(Context context, MediaHashCache mediaHashCache, AppFileStore mediaFileLocator, ProjectManager settings, BackupRepository api, RemoteConfigManager projectSource) {
        this.context = context;
        this.mediaFileStore = mediaHashCache;
        this.mediaFileLocator = mediaFileLocator;
        this.settings = settings;
        this.api = api;
        this.projectSource = projectSource;

        // Any trigger before the delay runs pushes it back, so a burst of data changes causes one
        // start attempt.
        delayedTrigger = new DelayedOperation(triggerThreshold, DelayedOperationMultipleTriggerMode.extendDelay, () -> startBackupIfNeeded());

        // Subscribes this instance to EventPayload events delivered to observeOSEDataChanged.
        EventBus.getDefault().register(this);

        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChanged();
        }
    };

    private void onConnectivityChanged() {
        // Cellular-only connectivity is handled the same way as having no Wi-Fi: the engine waits.
        // Only a Wi-Fi connection can resume a waiting backup.
        switch (NetworkStatusChecker.getStatus(context)) {
            case NotReachable:
                onNoInternet();
                break;
            case ReachableViaWWAN:
                onWifiUnavailable();
                break;
            case ReachableViaWiFi:
                resumeBackupIfReady();
                break;
        }
    }

    private void onRetryTriggered() {
        // Retries go through the same delayed path as data changes, so the new attempt starts with
        // a fresh worker after the delay.
        markPendingResume();
        delayedTrigger.trigger();
    }

    private void resumeBackupIfReady() {
        BackupEngineState oldState = getState();

        // Acts only when the engine is parked waiting for the network. A stopped, ready or running
        // engine is left as it is. startBackupIfNeeded still needs resumePending to be set before
        // it will start anything.
        if (oldState == BackupEngineState.waitingForWifi || oldState == BackupEngineState.waitingForInternet) {
            setState(BackupEngineState.ready);

            startBackupIfNeeded();
        }
    }

    private void markPendingResume() {
        // A stopped engine ignores triggers, so changes made while stopped do not queue a backup
        // for after resume.
        if (!isActive())
            return;

        resumePending = true;
        delayedTrigger.schedule();
    }

    private void setState(BackupEngineState state) {
        // Listeners are notified only on a real change, for example ready to backingUp. Setting
        // the same state again stays silent, but the field is still assigned.
        if (state != this.state) {
            getBackupManager().notifyEngineState(state);
        }
        this.state = state;
    }

    private void cancelCurrentTask() {
        // Invalidate the workers in case they're still executing
        backupToken += 1;

        if (uploadTask != null) {
            // if the task is still running let's give it a chance to stop slowly
            if (uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
                // Do a cooperative cancellation
                uploadTask.cancel(true);
                try {
                    // Blocks the calling thread for 200 ms so the running task can reach a
                    // cancellation check before a new task or reset goes on. An interrupt during
                    // this pause is ignored.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
            } else {
                uploadTask.cancel(true);
            }

            uploadTask = null;
        }

        // Progress and finalize checks in any worker still running see a null session and return.
        session = null;
    }

    private class BackupUploadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the generation this task belongs to. Each step checks it together with
         * isCancelled.
         */
        private BackupWorker token;

        BackupUploadTask(BackupWorker token) {
            this.token = token;

            // The service is started when the task is created, before execute runs doInBackground.
            BackupEngineService.start(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                lastStartTime = new Date();
                BackupMode backupMode = getBackupManager().getBackupMode();
                // An InterruptedException from a sleep, caused by cancel(true), ends the run
                // without changing state. A superseded run is expected to have been replaced by
                // whoever cancelled it.
                uploadSnapshot(backupMode, token, 0);
            } catch (InterruptedException e) {
            }

            return null;
        }


        // Recursively uploads all snippets
        private void uploadSnippets(BackupWorker token, int maxSnippetsUploaded, int currentRetry) throws InterruptedException {
            // Uploads one batch of at most maxSnippetsUploaded pending snippets, uploads their
            // media one snippet at a time, then recurses for the next batch. When nothing is
            // pending it hands off to finalizeIfNeeded. Transient failures wait and retry the same
            // batch with currentRetry + 1. Client faults end the backup.
            if (isCancelled() || !token.isActive())
                return;

            if (getCurrentSession() == null || getCurrentSession().takePendingSnippets(maxSnippetsUploaded).isEmpty()) {
                finalizeIfNeeded(token);
                return;
            }

            List<BackupPendingSnippet> pendingSnippets = getCurrentSession().takePendingSnippets(maxSnippetsUploaded);

            List<APISnippetForUpload> uploadParams;
            try {
                // A snippet without a descriptor or content, or a media file whose MD5 cannot be
                // read, makes buildUploadParams throw. The whole run is then requeued through the
                // delayed trigger instead of retrying here.
                uploadParams = buildUploadParams(pendingSnippets, token);
            } catch (Exception e) {
                // Something went wrong while preparing the upload, possibly I/O errors or missing files.
                // Let's retry the backup.
                onRetryTriggered();
                return;
            }

            UploadSnippetsPost post = new UploadSnippetsPost(uploadParams);

            try {
                // The response lists only the snippets whose media the server still needs, each
                // with its upload URLs and headers.
                List<SnippetUploadParams> snippetsToUpload = api.uploadSnippets(post).blockingGet();

                if (isCancelled() || !token.isActive())
                    return;

                if (getCurrentSession() == null)
                    return;


                List<String> hashes = Stream.of(pendingSnippets).map(BackupPendingSnippet::getContentHash).collect(Collectors.toList());
                getCurrentSession().startUploads(hashes);
                BackupEngine.this.publishProgress();

                // Mark the snippets that don't require any media upload as "uploaded"
                List<String> successfulHashes = Stream.of(snippetsToUpload).map(SnippetUploadParams::getContentHash).collect(Collectors.toList());
                // Hashes sent but not returned need no media upload. Example: the batch is [a, b,
                // c] and the server returns [b]. Then a and c are completed right away, and only b
                // goes to uploadMedia.
                List<String> skippedHashes = new ArrayList<>(hashes);
                skippedHashes.removeAll(successfulHashes);

                if (!skippedHashes.isEmpty()) {
                    getCurrentSession().completeUploads(skippedHashes);
                    BackupEngine.this.publishProgress();
                }

                for (SnippetUploadParams params : snippetsToUpload) {
                    // Media uploads run one after another on this thread. Each one retries on its
                    // own until it succeeds, resets or is superseded.
                    uploadMedia(getCurrentSession().getSnippetByHash(params.getContentHash()), params, token, 0);
                }

                // Upload the next batch
                uploadSnippets(token, maxSnippetsUploaded, 0);
            } catch (Exception e) {

                if (isCancelled() || !token.isActive())
                    return;

                // A permanent failure: report it and give up on this backup
                if (e instanceof RetrofitException && ((RetrofitException) e).isClientFault()) {
                    Logger.logExceptionWithParams("Permanent failure uploading snippets with error", e, null);
                    getBackupManager().onBackupError(e);
                    reset();
                    return;
                }

                // Any other failure sleeps for a delay chosen by TimeFormats.randomDelay for this
                // attempt number and retries the same batch.
                long waitingTime = TimeFormats.randomDelay(currentRetry);
                Thread.sleep(waitingTime);
                uploadSnippets(token, maxSnippetsUploaded, currentRetry + 1);
            }
        }

        private BackupManifest buildManifest(BackupMode backupMode, boolean preserveRawVideo) {
            // preserveRawVideo comes from settings.isBackupEnabled in uploadSnapshot and is passed
            // to the builder unchanged.
            BackupManifestBuilder builder = new BackupManifestBuilder(context);

            switch (backupMode) {
                case disabled:
                    throw new RuntimeException("Attempting to build a manifest when backup mode is disabled");

                case full:
                    return builder.createManifest(preserveRawVideo);

                case partial:
                    // A partial manifest covers the project named by the mode, limited by the
                    // remotely configured number of days.
                    return builder.createPartialManifest(backupMode.getProjectID(), projectSource.getPartialBackupDays(), preserveRawVideo);

                default:
                    return null;
            }
        }

        private void finalizeIfNeeded(BackupWorker token) throws InterruptedException {

            BackupUploadSession session = getCurrentSession();
            // Finalizing happens only once the session reports that every snippet is complete. It
            // is called after each media upload and when a batch comes back empty, so only the
            // call that sees completion goes on.
            if (isCancelled() || !token.isActive() || session == null || !session.isComplete())
                return;

            // There are no more snippets to upload. Finalize the snapshot!
            finalizeSnapshot(token, 0);
        }

        private void completeBackup(BackupWorker token) {
            if (isCancelled() || !token.isActive())
                return;

            // Clearing the session here, before notifying, stops later progress publishing for
            // this run.
            setState(BackupEngineState.ready);
            lastStartTime = null;
            session = null;

            getBackupManager().completeBackup();
        }

        private void uploadSnapshot(BackupMode mode, BackupWorker token, int currentRetry) throws InterruptedException {
            // A disabled mode means nothing to back up. The run ends without changing the engine
            // state, which stays backingUp.
            if (!mode.enabled())
                return;

            // Timestamps are refreshed before the manifest is built, so the manifest reflects
            // them.
            settings.updateAllTimestamps();
            BackupManifest manifest = buildManifest(mode, settings.isBackupEnabled());

            int projectCount = manifest.getProjects().size();
            int snippetCount = manifest.totalSnippets();
            int daysCount = manifest.totalTimelineDays();

            // The backup is skipped only when there are no snippets and no timeline days. Example:
            // 0 snippets with 2 days still creates a snapshot.
            if (snippetCount <= 0 && daysCount <= 0) {
                reset();
                return;
            }

            try {
                BackupUploadSession session = createSnapshot(manifest).blockingGet();

                if (isCancelled() || !token.isActive())
                    return;

                // The session is published only after the token check passes, so a superseded
                // worker never installs its snapshot over a newer one.
                BackupEngine.this.session = session;
                BackupEngine.this.publishProgress();

                // Snippet batches are capped at 20 per request.
                uploadSnippets(token, 20, 0);

            } catch (Exception e) {

                if (isCancelled() || !token.isActive())
                    return;

                if (e instanceof RetrofitException) {

                    RetrofitException retrofitException = (RetrofitException) e;

                    if (retrofitException.getKind() == RetrofitException.Kind.NETWORK) {
                        // A network failure parks the engine in waitingForWifi. State was
                        // backingUp, so resumePending becomes true, and a later Wi-Fi broadcast
                        // restarts the whole run through resumeBackupIfReady.
                        onWifiUnavailable();
                        return;
                    } else if (retrofitException.getKind() == RetrofitException.Kind.PRECONDITION_REQUIRED) {
                        // The flow is told about the precondition error and the engine resets to
                        // ready. There is no automatic retry.
                        getBackupManager().onPreconditionFailed(retrofitException);
                        reset();
                        return;
                    } else if (retrofitException.getKind() == RetrofitException.Kind.VALIDATION) {
                        Logger.logExceptionWithParams("Backup validation failure", retrofitException, null);
                        getBackupManager().onBackupError(retrofitException);
                        reset();
                        return;
                    }
                }

                long waitingTime = TimeFormats.randomDelay(currentRetry);
                Thread.sleep(waitingTime);
                // The backup mode is read again for each retry, so a mode change made during the
                // wait applies to the rebuilt manifest.
                uploadSnapshot(getBackupManager().getBackupMode(), token, currentRetry + 1);
            }
        }

        private void finalizeSnapshot(BackupWorker token, int currentRetry) throws InterruptedException {
            final BackupUploadSession session = getCurrentSession();

            if (isCancelled() || !token.isActive() || session == null)
                return;

            // The paused flag works as a guard: a finalize already in progress makes other callers
            // return at once. Each path that does not complete clears it again.
            if (getCurrentSession().isPaused())
                return;

            // Pause further finalize calls
            getCurrentSession().setPaused(true);

            try {
                Boolean snapshotFinalized = fetchFinalizedStatus(session.getBackupId()).blockingGet();

                // A true result completes the backup after a one-second pause. A false result
                // means the server has not finished. Such polls are spaced by five times the
                // random delay. When a false result arrives with currentRetry at 5, the loop gives
                // up and resets. For example, six false answers in a row (retries 0 to 5) end the
                // backup.
                if (snapshotFinalized) {
                    // Back up operation completed!
                    Thread.sleep(1000);
                    completeBackup(token);
                } else {
                    getCurrentSession().setPaused(false);
                    // Snapshot is not ready. Let's reschedule a finalize call with a slight delay
                    if (currentRetry < 5) {
                        long waitingTime = TimeFormats.randomDelay(currentRetry) * 5;
                        Thread.sleep(waitingTime);

                        finalizeSnapshot(token, currentRetry + 1);
                    } else {
                        Logger.logMessage(Log.ERROR, "Gave up on finalizing backup", ImmutableMap.of("URL", session.getBackupId(), "Attempts", String.valueOf(currentRetry)));
                        reset();
                    }

                }
            } catch (Exception e) {
                // Request errors retry without the five-attempt cap, but they do raise
                // currentRetry. A later false answer at 5 or more then gives up right away.
                getCurrentSession().setPaused(false);

                long waitingTime = TimeFormats.randomDelay(currentRetry);
                Thread.sleep(waitingTime);
                finalizeSnapshot(token, currentRetry + 1);
            }
        }

        private Single<Boolean> fetchFinalizedStatus(String finalizeURL) {
            // The session's backup id is sent as finalizeURL. A null snapshot becomes an
            // exception, which finalizeSnapshot's catch turns into another attempt.
            return api.finalizeSnapshot(finalizeURL)
                    .map(spapshot -> {
                        if (spapshot == null)
                            throw new RuntimeException("Missing snapshot in meta or missing the entity");
                        return spapshot.isFinalized();
                    });
        }

        private List<APISnippetForUpload> buildUploadParams(List<BackupPendingSnippet> pendingSnippets, BackupWorker worker) throws IOException {
            List<APISnippetForUpload> snippets = new ArrayList<>();
            for (BackupPendingSnippet pendingSnippet : pendingSnippets) {
                // Every pending snippet must have a descriptor with content. Otherwise the
                // descriptor, if any, is logged and a RuntimeException aborts building the whole
                // batch.
                if (getCurrentSession() == null || getCurrentSession().getDescriptorByHash(pendingSnippet.getContentHash()) == null || getCurrentSession().getDescriptorByHash(pendingSnippet.getContentHash()).getContent() == null) {
                    SnippetDescriptor snippet = getCurrentSession().getDescriptorByHash(pendingSnippet.getContentHash());

                    if (snippet != null) {
                        Logger.logMessage(Log.ERROR, "Snippet descriptor has no content", ImmutableMap.of("Backup token", String.valueOf(worker.getStateCode()), "Snippet", snippet.toString()));
                    }

                    throw new RuntimeException("Snippet Content Missing");
                }

                SnippetDescriptor descriptor = getCurrentSession().getDescriptorByHash(pendingSnippet.getContentHash());
                APISnippet snippet = descriptor.getContent();
                // filename tracks which file is being hashed at each step, so the failure log
                // below names the file whose MD5 could not be read.
                String filename = snippet.getCookedVideoFilename();

                boolean hasRawVideo = mediaFileLocator.hasNonEmptyFile(snippet.getRawVideoFilename());
                boolean hasCookedVideo = mediaFileLocator.hasNonEmptyFile(snippet.getCookedVideoFilename());

                try {
                    String cookedVideoMD5 = null;
                    String cookedVideoContentType = null;
                    Long cookedVideoContentLength = null;
                    String rawVideoMD5 = null;
                    String rawVideoContentType = null;
                    Long rawVideoContentLength = null;

                    // The cooked video's hash, size and type are sent only when the cooked file
                    // exists and no raw file does. When a raw file exists, the cooked fields stay
                    // null.
                    if (hasCookedVideo && !hasRawVideo) {
                        filename = snippet.getCookedVideoFilename();
                        cookedVideoMD5 = BaseEncoding.base64().encode(mediaFileStore.getMd5(snippet.getCookedVideoFilename()));
                        cookedVideoContentLength = descriptor.getCookedVideoSize();
                        cookedVideoContentType = "video/mp4";
                    }

                    filename = snippet.getThumbnailFilename();
                    // A thumbnail hash is always required. A failure to hash it aborts the batch,
                    // like the video hashes.
                    String thumbnailMD5 = BaseEncoding.base64().encode(mediaFileStore.getMd5(snippet.getThumbnailFilename()));
                    long thumbnailContentLength = descriptor.getThumbnailSize();
                    String thumbnailContentType = "image/jpeg";

                    // Raw video fields are filled only for snippets that require raw video and
                    // actually have a non-empty raw file. Snippets that do not require it use the
                    // constructor without raw fields.
                    if (pendingSnippet.requiresRawVideo()) {
                        if (hasRawVideo) {
                            filename = snippet.getRawVideoFilename();
                            rawVideoMD5 = BaseEncoding.base64().encode(mediaFileStore.getMd5(snippet.getRawVideoFilename()));
                            rawVideoContentLength = descriptor.getRawVideoSize();
                            rawVideoContentType = "video/mp4";
                        }

                        snippets.add(new APISnippetForUpload(snippet, rawVideoContentLength, rawVideoContentType, rawVideoMD5, cookedVideoContentLength, cookedVideoContentType, cookedVideoMD5, thumbnailContentLength, thumbnailContentType, thumbnailMD5));

                    } else {
                        snippets.add(new APISnippetForUpload(snippet, cookedVideoContentLength, cookedVideoContentType, cookedVideoMD5, thumbnailContentLength, thumbnailContentType, thumbnailMD5));
                    }
                } catch (Exception e) {
                    Logger.logExceptionWithParams("Cannot get md5 hash for media file", e, ImmutableMap.of("Backup token", String.valueOf(worker.getStateCode()), "Snippet", descriptor.toString(), "Filename", filename));
                    // The exception is rethrown after logging, so uploadSnippets sees it and
                    // requeues the run.
                    throw e;
                }
            }

            return snippets;
        }

        private Single<BackupUploadSession> createSnapshot(BackupManifest manifest) {
            return api.createSnapshot(manifest)
                    .map(meta -> new BackupUploadSession(manifest, meta.getPendingSnippets(), meta.getFinalizeURL()));
        }

        /**
         * Uploads the files the server asked for, for one snippet. If the snippet has no non-empty
         * raw or cooked video, or no thumbnail file, the backup is reported as failed and reset,
         * since retrying cannot help.
         */
        private void uploadMedia(APISnippet snippet, SnippetUploadParams uploadParams, BackupWorker token, int currentRetry) throws InterruptedException {
            File rawVideo = mediaFileLocator.getFile(snippet.getRawVideoFilename());
            File video = mediaFileLocator.getFile(snippet.getCookedVideoFilename());

            boolean hasRawVideo = mediaFileLocator.hasNonEmptyFile(snippet.getRawVideoFilename());
            boolean hasCookedVideo = mediaFileLocator.hasNonEmptyFile(snippet.getCookedVideoFilename());

            if (!hasRawVideo && !hasCookedVideo || mediaFileLocator.getFile(snippet.getThumbnailFilename()) == null) {
                if (isCancelled() || !token.isActive())
                    return;

                getBackupManager().onBackupError(new RuntimeException("Backup cannot be completed because some videos are missing."));
                reset();
                return;
            }

            File thumbnail = mediaFileLocator.getFile(snippet.getThumbnailFilename());

            // The session's record for this hash goes through cancelUpload before the transfers
            // start, and completeUpload once they have all succeeded. Progress is published at
            // each point.
            getCurrentSession().cancelUpload(uploadParams.getContentHash());
            BackupEngine.this.publishProgress();

            List<io.reactivex.Completable> calls = new ArrayList<>();

            // At most one video is uploaded: the raw file if present and requested, otherwise the
            // cooked file.
            if (hasRawVideo && uploadParams.getRawVideoUrl() != null) {
                calls.add(api.uploadFile(rawVideo, uploadParams.getRawVideoUrl(), uploadParams.getRawVideoHeaders()));
            } else if (hasCookedVideo && uploadParams.getCookedVideoUrl() != null) {
                calls.add(api.uploadFile(video, uploadParams.getCookedVideoUrl(), uploadParams.getCookedVideoHeaders()));
            }

            if (uploadParams.getThumbnailVideoUrl() != null) {
                calls.add(api.uploadFile(thumbnail, uploadParams.getThumbnailVideoUrl(), uploadParams.getThumbnailVideoHeaders()));
            }

            try {
                // All requested uploads run together. blockingGet returns the first error, or null
                // when every upload finished.
                Throwable error = io.reactivex.Completable.mergeArray(calls.toArray(new io.reactivex.Completable[calls.size()])).blockingGet();
                if (error != null)
                    throw error;

                if (isCancelled() || !token.isActive())
                    return;

                getCurrentSession().completeUpload(uploadParams.getContentHash());
                BackupEngine.this.publishProgress();
                finalizeIfNeeded(token);

            } catch (Throwable e) {

                if (isCancelled() || !token.isActive())
                    return;

                if (e instanceof RetrofitException) {

                    RetrofitException retrofitEx = (RetrofitException) e;
                    int statusCode = retrofitEx.getResponse().code();
                    RetrofitException.Kind kind = retrofitEx.getKind();

                    // A 4xx status reported as a server error counts as permanent. The request
                    // URL, headers and status are logged, cached hashes for all three media paths
                    // are removed, and the backup is reset.
                    if (kind == RetrofitException.Kind.SERVER_ERROR && statusCode >= 400 && statusCode < 500) {
                        Map<String, String> headers = uploadParams.headers(retrofitEx.getUrl());
                        Logger.logExceptionWithParams("Permanent failure uploading media to S3", e, ImmutableMap.of("URL", retrofitEx.getUrl(), "Headers", headers.toString(), "Status", String.valueOf(statusCode)));

                        // Upload failed for a non-retryable reason. Delete any cached hashes
                        // for this snippet's media files.
                        for (String mediaPath : Arrays.asList(snippet.getRawVideoFilename(), snippet.getCookedVideoFilename(), snippet.getThumbnailFilename())) {
                            mediaFileStore.removeHash(mediaPath);
                        }

                        getBackupManager().onBackupError(e);
                        reset();
                        return;
                    } else if (kind != RetrofitException.Kind.NETWORK && kind != RetrofitException.Kind.VALIDATION) {
                        // Network and validation errors are retried without logging. Other kinds
                        // are logged with the attempt number before the retry.
                        Logger.logExceptionWithParams("Error uploading media to S3", e, ImmutableMap.of("Attempts", String.valueOf(currentRetry), "Upload params", uploadParams.toString()));
                    }
                }

                long waitingTime = TimeFormats.randomDelay(currentRetry);
                Thread.sleep(waitingTime);
                // The retry is the same snippet with the same upload params, so the URLs from the
                // first response are reused.
                uploadMedia(snippet, uploadParams, token, currentRetry + 1);
            }
        }

    }

    private void publishProgress() {
        BackupUploadSession session = getCurrentSession();
        // No progress is reported when there is no session or it holds zero snippets. This also
        // keeps the session's progress figures from being read on an empty snapshot.
        if (session == null)
            return;

        int totalFiles = session.getTotalSnippets();
        if (totalFiles <= 0)
            return;

        long totalBytes = session.getTotalSize();
        int uploadedFiles = session.getUploadedCount();
        double percent = session.getProgress();
        Long remainingTime = session.getRemainingTime();

        getBackupManager().onProgress(totalBytes, uploadedFiles, totalFiles, percent, remainingTime);
    }

    private void onNoInternet() {
        if (!isActive() || getState() == BackupEngineState.waitingForInternet)
            return;

        // A backup that was running is remembered as pending, so it restarts when Wi-Fi returns.
        // The running task itself is not cancelled here; its requests fail and take their own
        // error paths.
        resumePending = resumePending || (getState() == BackupEngineState.backingUp);

        setState(BackupEngineState.waitingForInternet);
    }

    private void onWifiUnavailable() {
        if (!isActive() || getState() == BackupEngineState.waitingForWifi)
            return;

        resumePending = resumePending || (getState() == BackupEngineState.backingUp);

        setState(BackupEngineState.waitingForWifi);
    }

    private void startBackupIfNeeded() {
        // Starts only when all of these hold: the engine is active, a resume is pending, it is not
        // waiting for a network, and the backup mode is enabled.
        if (!isActive() || !resumePending || isWaitingForNetwork() || !getBackupManager().getBackupMode().enabled())
            return;

        resumePending = false;

        // cancelCurrentTask already raises the counter once, and the next line raises it again.
        // Example: at 3 the old worker is retired at 4, and the new worker gets 5.
        cancelCurrentTask();

        backupToken += 1;
        BackupWorker token = new BackupWorker(backupToken) {
            @Override
            boolean isActive() {
                // Compares the live engine counter with the value this worker was built with. This
                // stays true only until the next cancel or start.
                return backupToken == this.stateCode;
            }
        };

        setState(BackupEngineState.backingUp);
        uploadTask = new BackupUploadTask(token);
        uploadTask.execute();
    }

    private BackupFlow getBackupManager() {
        // The flow is looked up from the application on every call, not stored in the engine.
        return MainApplication.getInstance().getBackupService();
    }

    private BackupUploadSession getCurrentSession() {
        return session;
    }

    private BackupEngineState getState() {
        return state;
    }

    private boolean isWaitingForNetwork() {
        return getState() == BackupEngineState.waitingForInternet || getState() == BackupEngineState.waitingForWifi;
    }

    // Public API

    public void resume() {
        // Only a stopped engine can be resumed. It becomes ready, but nothing starts unless a
        // resume was already pending.
        if (isActive())
            return;

        setState(BackupEngineState.ready);
        startBackupIfNeeded();
    }

    public void stop() {
        if (!isActive())
            return;

        // Stopping retires the current worker and cancels any delayed trigger. Later triggers are
        // ignored until resume, because markPendingResume checks isActive.
        cancelCurrentTask();

        lastStartTime = null;
        setState(BackupEngineState.stopped);
        resumePending = false;

        delayedTrigger.cancel();
    }

    /**
     * Same teardown as stop, but the engine stays active in the ready state, so new data changes
     * can queue another backup.
     */
    public void reset() {
        cancelCurrentTask();

        lastStartTime = null;
        setState(BackupEngineState.ready);
        resumePending = false;

        delayedTrigger.cancel();
    }

    public boolean isActive() {
        return getState() != BackupEngineState.stopped;
    }

    /**
     * Runs on an EventBus background thread, not the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @SuppressWarnings("unused")
    public void observeOSEDataChanged(EventPayload payload) {
        markPendingResume();

        // The trigger fires only while backing up or waiting, so the delay is extended. Otherwise
        // only the schedule done in markPendingResume applies.
        if (getState().isBackingUpOrWaiting())
            delayedTrigger.trigger();
    }

    // Entry point for local data changes
    public void onLocalDataChanged() {
        markPendingResume();
        // Unlike the event handler, a local change always fires the trigger, whatever the current
        // state.
        delayedTrigger.trigger();
    }
}
