/*
 * Restores a backup manifest into local storage on an AsyncTask worker thread while the service
 * shows a foreground notification. start() builds the progress state and notification, then
 * executes the task. doInBackground runs runRestore, which recreates projects and timeline days
 * from the manifest and then drains the SnippetQueue in batches. Each batch fetches the content
 * index, downloads thumbnails and videos, and saves the snippets into the timeline or freestyle
 * stores. Progress from the queue updates the notification and is posted on the EventBus.
 * Cancellation is checked between steps, and the service stops in either onCancelled or
 * onPostExecute.
 */
package co.torrolia.android.restore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import co.torrolia.android.R;
import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.SchemaVersionWriter;
import co.torrolia.android.api.RestoreRepository;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.entities.FreestyleProject;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.entities.enums.ProjectType;
import co.torrolia.android.network.entities.manifest.BackupManifest;
import co.torrolia.android.network.entities.manifest.ManifestProject;
import co.torrolia.android.network.entities.manifest.TimelineDayDescriptor;
import co.torrolia.android.network.entities.snapshots.BackupSnapshot;
import co.torrolia.android.network.entities.snippets.APISnippet;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.threading.SchedulerProvider;

import com.google.common.base.Preconditions;
import com.google.common.io.Files;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import io.reactivex.Completable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RestoreTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = RestoreTask.class.getName();

    private Service service;
    /**
     * Created in start(), so every progress and notification update depends on start() running
     * before execute.
     */
    private RestoreProgress progress;
    private SchedulerProvider scheduler;
    private ProjectManager projectRepository;
    private AppFileStore fileStorage;
    private TimelineStore timelineRepository;
    private SnippetMetadataStore snippetRepository;
    private SchemaVersionWriter stateStore;
    private RestoreRepository restoreRepository;
    private BackupManifest manifest;
    private BackupSnapshot snapshot;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Set when background work begins and cleared by cancelRestore; finishRestore uses it only to
     * compute the elapsed time.
     */
    private Date startedAt;
    /**
     * Built in the constructor, so getQueue and updateProgress have counts even before start().
     */
    private SnippetQueue queue;
    /**
     * Ensures finishRestore does its work only once, because checkCompletion is reached after
     * every download and again whenever a batch comes back empty.
     */
    private boolean finished;

    public RestoreTask(Service service,
                       SchedulerProvider scheduler,
                       ProjectManager projectRepository,
                       AppFileStore fileStorage,
                       TimelineStore timelineRepository,
                       SnippetMetadataStore snippetRepository,
                       SchemaVersionWriter stateStore,
                       RestoreRepository restoreRepository,
                       RemoteConfigManager remoteConfigManager,
                       BackupManifest manifest,
                       BackupSnapshot snapshot) {

        this.service = service;
        this.scheduler = scheduler;
        this.projectRepository = projectRepository;
        this.fileStorage = fileStorage;
        this.timelineRepository = timelineRepository;
        this.snippetRepository = snippetRepository;
        this.stateStore = stateStore;
        this.restoreRepository = restoreRepository;
        this.manifest = manifest;
        this.snapshot = snapshot;
        this.queue = new SnippetQueue(manifest);
    }

    /**
     * Posts the same mutable RestoreProgress instance every time, so subscribers see its current
     * state.
     */
    private void postProgress() {
        EventBus.getDefault().post(this.progress);
    }

    /**
     * Runs before the manifest projects are recreated. Any project whose item count is zero is
     * dropped. The loop reads from a copy, so removals do not touch the list being iterated.
     */
    private void removeEmptyProjects() {

        List<Project> projects = new ArrayList<>(this.projectRepository.getAllProjects());

        for (Project project : projects) {
            if (this.projectRepository.getProjectItemCount(project, false) == 0) {
                this.projectRepository.removeProject(project);
            }
        }
    }

    /*
    Applies the snippet order found in the manifest to each freestyle project in the local database.
     */
    private void restoreFreestyleOrders() {

        // Only manifest projects of freestyle type are considered, and each one is matched to a
        // local project by its integer ID.
        for (ManifestProject mp : Stream.of(this.manifest.getProjects())
                .filter((mdp) -> mdp.getType() == ProjectType.ProjectTypeFreestyle)
                .collect(Collectors.toList())) {

            FreestyleProject localProject = (FreestyleProject) this.projectRepository.findProjectById(mp.idAsInt());
            if (localProject == null) {
                String.format("Missing project from manifest: %s", mp);
                continue;
            }

            List<String> order = mp.getOrder();
            if (order == null) {
                String.format("No order found on manifest project: %s", mp);
                continue;
            }

            // Keys that do not resolve to a snippet in the local project are left out of the new
            // order.
            List<Snippet> snippets = new ArrayList<>();
            for (String snippetKey : order) {
                Snippet snippet = localProject.snippetDictionaryWithKey(snippetKey);
                if (snippet != null) {
                    snippets.add(snippet);
                }
            }

            // The order is applied only when every local snippet was matched. For example, with 5
            // local snippets and an order in which one key is unknown, 4 != 5, so the current
            // order is kept.
            if (snippets.size() != localProject.copySnippetDicts().size()) {
                continue;
            }

            localProject.replaceSnippetDicts(snippets);
            this.projectRepository.saveFreestyleProject(localProject);

            String.format("Restored the order of %d snippets in freestyle %s",
                    this.projectRepository.getProjectItemCount(localProject, false),
                    localProject);
        }
    }

    /**
     * Drains the queue one batch at a time, recursing after each batch. Each pass takes up to
     * maxPendingSnippets entries from the front of the pending list. Entries already present
     * locally are marked completed without a download. The rest are marked downloading and then
     * downloaded. Both steps remove the entries from pending, so the next call sees a fresh batch.
     * For example, 45 pending entries with a batch size of 20 give batches of 20, 20 and 5, then
     * an empty batch that ends in checkCompletion. Any exception retries the same batch after a
     * delay, with the retries count raised by one.
     */
    private void restoreSnippets(int maxPendingSnippets, int retries, boolean hdrEnabled) throws InterruptedException {

        List<PendingSnippet> pendingSnippets = this.getQueue().getPendingSnippets(maxPendingSnippets);

        // Both cancellation and an empty queue go through checkCompletion, which itself does
        // nothing once the task is cancelled.
        if (this.isCancelled() || pendingSnippets.isEmpty()) {

            String.format(
                    "Not running or no more pending snippets, checking for completion. isCanceled=%b pendingSnippets.count=%d",

                    this.isCancelled(),
                    pendingSnippets.size());

            this.checkCompletion();
            return;
        }

        // Snippets already stored are counted as done, so a restore run over partly restored data
        // does not download them again.
        List<PendingSnippet> existingSnippets = Stream.of(pendingSnippets)
                .filter(this::isSnippetRestored)
                .collect(Collectors.toList());

        String.format("Found %d/%d existing snippets", existingSnippets.size(), maxPendingSnippets);
        for (PendingSnippet snippet : existingSnippets) {
            this.getQueue().markCompleted(snippet.getContentHash());
            this.updateProgress();
        }

        List<PendingSnippet> missingSnippets = Stream.of(pendingSnippets)
                .filter(s -> !this.isSnippetRestored(s))
                .collect(Collectors.toList());

        // When the whole batch is already present, nothing is fetched and the recursion moves
        // straight on to the next batch.
        if (missingSnippets.isEmpty()) {
            this.checkCompletion();
            this.restoreSnippets(maxPendingSnippets, 0, hdrEnabled);
            return;
        }

        String.format("Need to restore %d/%d snippets", missingSnippets.size(), maxPendingSnippets);

        List<String> contentHashes = Stream.of(missingSnippets)
                .map(PendingSnippet::getContentHash)
                .collect(Collectors.toList());

        SnippetIndex index;

        try {

            // One blocking request covers every missing hash in the batch. A failure here, or
            // later in the loop, lands in the catch below and retries the whole batch.
            index = this.restoreRepository.fetchSnippetContent(contentHashes).blockingGet();

            if (this.isCancelled()) {
                // Halt completely, let the service be terminated.
                return;
            }

            for (PendingSnippet pendingSnippet : missingSnippets) {

                if (this.isCancelled()) {
                    // Stop the queueing, fast.
                    return;
                }

                String contentHash = pendingSnippet.getContentHash();

                ContentUrls urls = index.getContentUrls().get(contentHash);
                APISnippet apiSnippet = index.getSnippets().get(contentHash);
                Project project = this.projectRepository.findProjectById(pendingSnippet.getProjectId());

                // Entries without links, without content, without a local project, or without any
                // video URL are counted as completed without a download, so the queue still
                // drains. The video check also matches the precondition in downloadSnippet.
                if (urls == null || apiSnippet == null || project == null
                        || (urls.getRawVideoUrl() == null && urls.getCookedVideoUrl() == null)) {
                    String.format("Missing snippet media download links, content, or project for snippet %s", pendingSnippet);
                    this.getQueue().markCompleted(contentHash);
                    continue;
                }

                // Moving the entry from pending to downloading before the download keeps
                // getPendingSnippets from handing it out again. onDownloadComplete later removes
                // it from downloading.
                this.getQueue().markDownloading(Collections.singletonList(contentHash));

                // Starts with a download count of 0. downloadSnippet keeps retrying until the
                // snippet is saved, the task is cancelled or the thread is interrupted, so the
                // loop moves to the next entry only after one of these happens.
                this.downloadSnippet(
                        project,
                        pendingSnippet.getDateKey(),
                        pendingSnippet.getSnippetKey(),
                        apiSnippet,
                        urls.getThumbnailUrl(),
                        urls.getRawVideoUrl(),
                        urls.getCookedVideoUrl(),
                        0,
                        pendingSnippet.isPrivate(),
                        hdrEnabled);
            }

            // Called with retries reset to 0 because this batch succeeded.
            this.restoreSnippets(maxPendingSnippets, 0, hdrEnabled);

        } catch (Exception e) {

            if (this.isCancelled()) {
                return;
            }

            // The wait depends on the retry count and is passed to Thread.sleep, which takes
            // milliseconds.
            long delay = TimeFormats.randomDelay(retries);

            String.format("Failed to restore snippets, retrying in %d seconds: %s", delay, e);

            // cancel(true) interrupts the worker thread. The sleep then throws
            // InterruptedException, which propagates up to doInBackground.
            Thread.sleep(delay);
            this.restoreSnippets(maxPendingSnippets, retries + 1, hdrEnabled);
        }
    }

    /**
     * Copies the API snippet's fields into a new MetadataObject and stores the snippet according
     * to the project type. The metadata date key comes from snippet.getDate(), while the timeline
     * day is looked up by the queue's dateKey. For project types other than timeline and
     * freestyle, nothing is stored, but the caller still counts the snippet as complete.
     */
    private void saveSnippet(Project project,
                             String dateKey,
                             String snippetKey,
                             APISnippet snippet,
                             String thumbnailFilename,
                             boolean isPrivate,
                             boolean isHighResolution) {

        MetadataObject metadata = new MetadataObject();
        metadata.setDateKey(snippet.getDate());
        metadata.setDateText(snippet.getDateText());
        metadata.setMediaCreatedAt(snippet.getMediaCreatedAt());
        metadata.setLocationName(snippet.getLocationText());
        metadata.setDiaryText(snippet.getDiaryText());
        metadata.setCoordinates(snippet.getLatLong());
        metadata.setSourceAssetIdentifier(snippet.getSourceAssetIdentifier());
        metadata.setSourceAssetType(snippet.getSourceAssetType());
        metadata.setSourceAssetSubtype(snippet.getSourceAssetSubtype());
        metadata.setSourceOrientation(snippet.getSourceOrientation());
        metadata.setStartTime(snippet.getStartTime());
        metadata.setDuration(snippet.getDuration());
        metadata.setCropMode(snippet.getCropMode());
        metadata.setUserTransform(snippet.getTransform());
        metadata.setUserCenterOffset(snippet.getCenterOffset());
        metadata.setExposureAdjustment(snippet.getExposureAdjustment());
        metadata.setGamma(snippet.getGamma());
        metadata.setVolume(snippet.getVolume());
        metadata.setPrivate(isPrivate);
        metadata.setFlippedHorizontally(snippet.isFlippedHorizontally());

        String rawVideoFilename = snippet.getRawVideoFilename();
        String cookedVideoFilename = snippet.getCookedVideoFilename();

        switch (project.getType()) {
            case ProjectTypeTimeline:

                // Timeline snippets are keyed by the API video ID, whereas freestyle snippets
                // below use the manifest snippet key.
                Snippet snippetObj = new Snippet(snippet.getVideoId(), rawVideoFilename, cookedVideoFilename, thumbnailFilename);

                TimelineDay day = this.timelineRepository.getDay(dateKey, project.getProjectID());

                // A day missing from the store is created here with just the project ID and date
                // key; addSnippet receives it together with the snippet.
                if (day == null) {
                    day = new TimelineDay();
                    day.setProjectID(project.getProjectID());
                    day.setDateKey(dateKey);
                }

                // Without high resolution, a day takes at most two snippets.
                if (isHighResolution || day.getSnippets().size() < 2) {
                    // isHighResolution receives the hdrEnabled flag, which runRestore derives from
                    // the manifest schema being at least 5. With schema "4", a day that already
                    // holds two snippets gets no third record, although its files were already
                    // downloaded.
                    this.timelineRepository.addSnippet(snippetObj, metadata, day, project, false);
                }

                break;

            case ProjectTypeFreestyle:

                FreestyleProject freestyleProject = (FreestyleProject) project;
                Snippet freestyleSnippetObj = new Snippet(snippetKey, rawVideoFilename, cookedVideoFilename, thumbnailFilename);
                this.projectRepository.addSnippet(freestyleSnippetObj, freestyleProject);
                // Freestyle metadata is stored separately from the snippet, keyed by snippet key
                // and project ID.
                this.snippetRepository.putMetadata(metadata, snippetKey, project.getProjectID());

                break;
        }
    }

    /**
     * Waits for a delay based on downloadCount, then calls downloadSnippet again with the count
     * raised by one. The two methods recurse with no attempt limit; they stop only on success,
     * cancellation or interruption.
     */
    private void retryDownload(Project project,
                               String dateKey,
                               String snippetKey,
                               APISnippet snippet,
                               String thumbnailUrl,
                               String videoStandardUrl,
                               String videoHdrUrl,
                               int downloadCount,
                               boolean isPrivate,
                               boolean hdrEnabled) throws InterruptedException {

        long delay = TimeFormats.randomDelay(downloadCount);

        String.format("Error downloading snippet %s/%s %s, retrying in %d seconds.",
                project.getTitle(),
                snippetKey,
                snippet.getContentHash(),
                delay);

        Thread.sleep(delay);

        this.downloadSnippet(
                project,
                dateKey,
                snippetKey,
                snippet,
                thumbnailUrl,
                videoStandardUrl,
                videoHdrUrl,
                downloadCount + 1,
                isPrivate,
                hdrEnabled);
    }

    /**
     * Makes the first project returned by the manager the current one. A null or empty list leaves
     * the current project as it is.
     */
    private void selectFirstProject() {

        List<Project> projects = projectRepository.getAllProjects();
        if (projects == null || projects.isEmpty()) {
            return;
        }

        Project project = projects.get(0);

        this.projectRepository.setCurrentProject(project);
    }

    /**
     * Checks the version string for membership in the manifest's list of restorable schema
     * versions.
     */
    public static boolean isRestorableSchemaVersion(String version) {
        return BackupManifest.RestorableSchemaVersionsList.contains(version);
    }

    /**
     * Decides whether a queued entry already exists locally. Freestyle projects are checked by
     * snippet key. Timeline projects are checked by snippet key on the entry's day. A missing
     * project or any other type gives false, which sends the entry down the download path, where a
     * missing project then marks it completed.
     */
    private boolean isSnippetRestored(PendingSnippet pendingSnippet) {

        Project project = this.projectRepository.findProjectById(pendingSnippet.getProjectId());

        if (project == null) {
            String.format("No project found with ID %d", pendingSnippet.getProjectId());
            return false;
        }

        switch (project.getType()) {
            case ProjectTypeFreestyle:

                return this.projectRepository.hasSnippetWithKey(
                        pendingSnippet.getSnippetKey(),
                        (FreestyleProject) project);

            case ProjectTypeTimeline:

                return timelineRepository.hasSnippetOnDay(pendingSnippet.getSnippetKey(), pendingSnippet.getDateKey(), project);

            default:

                return false;
        }
    }

    /**
     * AsyncTask calls only one of onCancelled and onPostExecute, and each calls this once. The
     * service reference is dropped after stopSelf.
     */
    private void stopService() {
        this.service.stopSelf();
        this.service = null;
    }

    /**
     * Uses notification ID 101, the same ID passed to startForeground, so the foreground
     * notification is updated in place. Progress is shown on a 0 to 100 scale.
     */
    private void updateNotification(String title) {

        this.notificationBuilder.setContentTitle(title);
        this.notificationBuilder.setProgress(100, this.progress.getProgress(), false);

        this.notificationManager.notify(101, this.notificationBuilder.build());
    }

    /**
     * Finishes only when nothing is pending or downloading.
     */
    private void checkCompletion() {

        if (this.isCancelled()) {
            return;
        }

        if (this.getQueue().isDone()) {
            this.finishRestore();
        }
    }

    /**
     * Must run before updateProgress, because updateNotification uses the builder and manager
     * created here. The channel ID "Restore Backup" set on the builder matches the channel created
     * on Android O and later, where channels exist.
     */
    private void createNotification() {

        this.notificationManager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationBuilder = new NotificationCompat.Builder(service, "Restore Backup");

        // For Android Oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel("Restore Backup", "Restore Backup", importance);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }

        this.notificationBuilder
                .setOngoing(true)
                .setChannelId("Restore Backup")
                .setContentTitle(this.service.getString(R.string.restoring_notification_title))
                .setSmallIcon(R.drawable.white_notification)
                .setLargeIcon(BitmapFactory.decodeResource(this.service.getResources(), R.mipmap.ic_launcher))
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setProgress(100, 0, false);

        // Notification ID 101 ties the later notify calls to this foreground notification.
        service.startForeground(101, this.notificationBuilder.build());
    }

    /**
     * Recreates each manifest project and moves it to its index in the manifest. Skipped projects
     * still use up an index. For example, with manifest [A already present, B], only B is created,
     * and it is moved to position 1.
     */
    private void restoreProjects() {

        for (int position = 0; position < this.manifest.getProjects().size(); position++) {

            ManifestProject mproject = this.manifest.getProjects().get(position);

            Project project = this.createProject(mproject);
            if (project == null) {
                continue;
            }

            this.projectRepository.moveProject(project, position);

            String.format("Restored project %s", project);
        }
    }

    /**
     * Runs on the worker thread, reached from checkCompletion. Freestyle orders are applied only
     * here, after the snippets exist, because an order is used only when every local snippet
     * resolves. User-visible completion happens later in onPostExecute.
     */
    private void finishRestore() {

        if (this.isCancelled() || this.finished) {
            return;
        }
        this.finished = true;

        this.restoreFreestyleOrders();
        this.projectRepository.updateAllTimestamps();
        this.projectRepository.resetPlaybackState();

        Date startedAt = this.startedAt;
        if (startedAt == null) {
            return;
        }
        // Elapsed whole seconds between start and now, narrowed to int.
        int seconds = (int) (TimeFormats.toEpochSeconds(new Date()) - TimeFormats.toEpochSeconds(startedAt));

        String.format("Restore operation completed in %d seconds.", seconds);
    }

    /**
     * For each local timeline project, creates the manifest days that are not stored yet, copying
     * the favourite, journal and mood fields. Days already present are left untouched. runRestore
     * calls loadDays for every project just before this, and saveSnippet later looks up these
     * days.
     */
    private void restoreTimelineDays() {

        for (final Project project : this.projectRepository.getAllProjects()) {

            // If the manifest has no days for this timeline, then don't restore
            if (!project.isTimeline() || !this.manifest.getTimelineDays().containsKey(String.valueOf(project.getProjectID()))) {

                if (project.isTimeline()) {
                    String.format("No days found in manifest for timeline )%s", project);
                }

                continue;
            }

            for (TimelineDayDescriptor day : this.manifest.getTimelineDays().get(String.valueOf(project.getProjectID()))) {

                TimelineDay timelineDay = this.timelineRepository.getDay(day.getDateKey(), project.getProjectID());

                if (timelineDay != null) {
                    continue;
                }

                timelineDay = new TimelineDay();

                timelineDay.setProjectID(project.getProjectID());
                timelineDay.setDateKey(day.getDateKey());
                timelineDay.setFavoriteSnippetKey(day.getFavoriteSnippetKey());
                timelineDay.setJournalEntry(day.getJournalEntry());
                timelineDay.setJournalPrompt(day.getJournalPrompt());
                timelineDay.setMood(day.getMood());

                this.timelineRepository.putDay(timelineDay, project, false);
            }
        }
    }

    /**
     * Clears the ongoing flag and removes the progress bar. onPostExecute then calls
     * stopForeground(false), which leaves this final notification on screen.
     */
    private void showRestoredNotification() {

        this.notificationBuilder.setContentTitle(this.service.getString(R.string.memories_restored_successfully));
        this.notificationBuilder.setOngoing(false).setProgress(0, 0, false);
        this.notificationManager.notify(101, this.notificationBuilder.build());
    }

    /**
     * Downloads one snippet's thumbnail and video in parallel, blocking until they finish. On
     * success, it saves the snippet, moves it out of downloading and refreshes progress and
     * completion. Any error, including one from saveSnippet, is caught and leads to retryDownload
     * with the same arguments.
     */
    private void downloadSnippet(Project project,
                                 String dateKey,
                                 String snippetKey,
                                 APISnippet snippet,
                                 String thumbnailUrl,
                                 String videoStandardUrl,
                                 String videoHdrUrl,
                                 int downloadCount,
                                 boolean isPrivate,
                                 boolean hdrEnabled) throws InterruptedException {

        if (this.isCancelled()) {
            return;
        }

        // Sits outside the try, so a failure here goes to the batch retry in restoreSnippets
        // instead of retryDownload. restoreSnippets filters out entries without URLs before
        // calling.
        Preconditions.checkState(videoStandardUrl != null || videoHdrUrl != null);

        this.getQueue().startTimer(snippet.getContentHash());
        this.updateProgress();

        try {

            // The thumbnail file name is derived from the video ID.
            String filename = String.format("%s_thumbnail.jpg", snippet.getVideoId());

            Completable thumbnailCompletable = this.downloadThumbnail(thumbnailUrl, filename);
            Completable standardCompletable = this.downloadVideo(videoStandardUrl, snippet.getRawVideoFilename());

            // The HDR video is only downloaded when there is no standard video URL.
            Completable hdrCompletable = videoStandardUrl != null ?
                    Completable.complete() :
                    this.downloadVideo(videoHdrUrl, snippet.getCookedVideoFilename());

            // mergeArray runs all three downloads at once; blockingGet returns the error that
            // ended the merge, or null when all three completed.
            Throwable error = Completable
                    .mergeArray(thumbnailCompletable, standardCompletable, hdrCompletable)
                    .blockingGet();

            if (error != null) {
                throw error;
            }

            this.saveSnippet(project, dateKey, snippetKey, snippet, filename, isPrivate, hdrEnabled);
            // Records the download duration for the estimate and counts the snippet as completed.
            this.getQueue().onDownloadComplete(snippet.getContentHash());
            this.updateProgress();
            this.checkCompletion();

        } catch (Throwable ex) {

            if (this.isCancelled()) {
                return;
            }

            String.format("Failed to download video: %s", ex);
            this.retryDownload(project, dateKey, snippetKey, snippet, thumbnailUrl, videoStandardUrl, videoHdrUrl, downloadCount, isPrivate, hdrEnabled);
        }
    }

    /**
     * A null URL completes immediately, which is how a missing raw or HDR link is skipped. The
     * response is written to a file from fileStore only when the name passes isPlainFilename. Any
     * existing file is deleted first. A null body stream writes nothing but still completes. The
     * work runs on the io scheduler.
     */
    private Completable downloadVideo(String url, String filename) {

        if (url == null) {
            return Completable.complete();
        }

        return this.restoreRepository.downloadRawFile(url)
                .flatMapCompletable(response -> {

                    if (!isPlainFilename(filename)) {
                        throw new IOException("Invalid file name: " + filename);
                    }

                    InputStream stream = response.byteStream();
                    File file = this.fileStorage.getFile(filename);

                    if (stream != null) {

                        if (file.exists()) {
                            String.format("Removing existing video file %s", file);
                            file.delete();
                        }

                        try {
                            Files.asByteSink(file).writeFrom(stream);
                        } finally {
                            stream.close();
                        }
                    }

                    return Completable.complete();
                })
                .subscribeOn(this.scheduler.io())
                .observeOn(this.scheduler.io());
    }

    /**
     * Follows the same steps as downloadVideo, but uses the snapshot download endpoint and writes
     * the thumbnail file.
     */
    private Completable downloadThumbnail(String url, String filename) {
        return this.restoreRepository.downloadSnapshotFile(url)
                .flatMapCompletable(response -> {

                    if (!isPlainFilename(filename)) {
                        throw new IOException("Invalid file name: " + filename);
                    }

                    InputStream stream = response.byteStream();
                    File file = this.fileStorage.getFile(filename);

                    if (file.exists()) {
                        String.format("Removing existing thumbnail file %s", file);
                        file.delete();
                    }

                    try {
                        Files.asByteSink(file).writeFrom(stream);
                    } finally {
                        stream.close();
                    }

                    return Completable.complete();
                })
                .subscribeOn(this.scheduler.io())
                .observeOn(this.scheduler.io());
    }

    /**
     * The order of these steps matters. Empty projects are cleared before the manifest projects
     * are recreated. The manager stays suspended during the bulk writes. Days are loaded and
     * created before snippets, because saveSnippet looks days up. Snippets are fetched in batches
     * of 20, with HDR handling tied to a manifest schema of at least 5.
     */
    private void runRestore() throws InterruptedException {

        this.stateStore.saveVersion(SchemaVersionWriter.SCHEMA_VERSION);
        this.removeEmptyProjects();
        this.projectRepository.setSuspended(true);

        this.projectRepository.setBackupEnabled(this.manifest.containsHdrSnippets());

        this.restoreProjects();

        this.selectFirstProject();

        for (Project project : this.projectRepository.getAllProjects()) {
            this.timelineRepository.loadDays(project);
        }

        this.restoreTimelineDays();

        this.restoreSnippets(20, 0, this.hasSchemaAtLeast5());

        this.projectRepository.setSuspended(false);
    }

    /**
     * Accepts only a bare name. File.getName returns the last path component, so "a/b.mp4" yields
     * "b.mp4", which differs from the input and is rejected, as are null, empty, "." and "..".
     */
    private static boolean isPlainFilename(String filename) {
        return filename != null
                && !filename.isEmpty()
                && !filename.equals(".")
                && !filename.equals("..")
                && new File(filename).getName().equals(filename);
    }

    /**
     * A null schema gives false. Otherwise the string is parsed as an int, so "5" gives true and
     * "4" gives false; a non-numeric value throws NumberFormatException.
     */
    private boolean hasSchemaAtLeast5() {

        String schemaVersion = this.manifest.getSchema();
        if (schemaVersion == null) {
            return false;
        }

        return Integer.parseInt(schemaVersion) >= 5;
    }

    private boolean isRunning() {
        return this.getStatus() == Status.RUNNING;
    }

    /**
     * Returns null whenever a project with that ID already exists, whether or not its type and
     * title match, so existing local projects are never replaced. Types other than timeline and
     * freestyle also give null. restoreProjects skips every null.
     */
    private Project createProject(ManifestProject mproject) {

        final int id = mproject.idAsInt();
        final ProjectType type = mproject.getType();
        final String title = mproject.getTitle();

        Project existingProject = this.projectRepository.findProjectById(id);
        if (existingProject != null) {

            if (existingProject.getType() == type && existingProject.getTitle().equals(title)) {
                String.format("Skipping existing project: %s, manifest project: %s", existingProject, mproject);
                return null;
            }

            String.format("Existing project with id %d: %s, is not the same as the project in the manifest: %s",
                    id,
                    existingProject,
                    mproject);

            return null;
        }

        final Date createdAt = mproject.getCreatedAt();
        final Date updatedAt = mproject.getUpdatedAt();
        final boolean automaticallyAddLocation = mproject.getAutomaticallyAddLocation();

        Project project;

        switch (type) {
            case ProjectTypeTimeline:
                project = new Project(id, type, title, createdAt, updatedAt, automaticallyAddLocation);
                project.setTimelineDaysFilenamePrefix("TimelineDays");
                break;

            case ProjectTypeFreestyle:

                project = new FreestyleProject(
                        id,
                        type,
                        title,
                        createdAt,
                        updatedAt,
                        automaticallyAddLocation);

                break;

            default:

                project = null;
                break;
        }

        return project;
    }

    private void onIdle() {
        this.progress.setState(RestoreProgress.State.IDLE);
        this.postProgress();
    }

    private void onFinished() {

        this.showRestoredNotification();

        this.progress.setState(RestoreProgress.State.FINISHED);
        this.postProgress();
    }

    /**
     * Returns early while the task is running. createNotification must come before updateProgress
     * because the progress update writes to the notification.
     */
    public void start() {

        if (this.isRunning()) {
            return;
        }

        this.progress = new RestoreProgress();
        this.createNotification();
        this.updateProgress();

        this.execute();
    }

    /**
     * A total of zero leaves everything unchanged. The fraction is truncated to a whole
     * percentage, for example 7 of 30 gives 0.2333, which becomes 23. The estimate stays null
     * until the first download finishes.
     */
    public void updateProgress() {

        if (this.queue.getTotalCount() <= 0) {
            return;
        }

        double percent = this.queue.getProgressFraction();

        Long estimatedSeconds = this.queue.getEstimatedRemaining();

        this.progress.update((int) (percent * 100), estimatedSeconds);
        this.updateNotification(this.progress.getTimeRemainingText());
        this.postProgress();
    }

    /**
     * Stop the restore operation, the entire service will terminate.
     */
    public void cancelRestore() {

        if (!this.isRunning()) {
            return;
        }

        // With startedAt cleared, finishRestore does not compute an elapsed time.
        this.startedAt = null;

        // Interrupts the worker thread and makes every isCancelled check return true, which stops
        // the batch loop and any pending retries.
        this.cancel(true);

        this.projectRepository.resetQuietly();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Set on the worker thread just before the restore begins.
        this.startedAt = new Date();

        try {
            this.runRestore();
        } catch (InterruptedException e) {
            // No clean-up required
        }

        return null;
    }

    public RestoreProgress getProgress() {
        return progress;
    }

    public SnippetQueue getQueue() {
        return this.queue;
    }

    /**
     * Runs instead of onPostExecute after cancellation. It posts the IDLE state, removes the
     * foreground notification and stops the service.
     */
    @Override
    protected void onCancelled() {

        this.onIdle();
        this.service.stopForeground(true);

        this.stopService();
    }

    /**
     * Posts FINISHED and shows the completion notification. stopForeground(false) keeps that
     * notification visible while the service stops.
     */
    @Override
    protected void onPostExecute(Void aVoid) {

        this.onFinished();

        this.service.stopForeground(false);
        this.stopService();
    }
}
