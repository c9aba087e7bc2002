/*
 * Queues snippet cuts from source media, runs them one at a time on a single background thread,
 * and records each finished snippet in a timeline or freestyle project. enqueueCut adds a string
 * key to pendingKeys and queues a task that runs cutMedia (an FFmpeg cut, then a thumbnail), then
 * recordSnippet and the post-cut prompts, and finally removes the key. Each add or remove posts an
 * FfmpegMarker on EventBus and re-evaluates whether the foreground engine service must run. The
 * has/count methods let callers query pendingKeys by prefix or exact key. The other public methods
 * wrap single FFmpeg commands in Completables or Singles that run only when subscribed.
 */
package co.torrolia.android.ffmpeg;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.BackgroundDialogManager;
import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.backup.NotBackedUpDialog;
import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.day.cut.video.CutParamsForMedia;
import co.torrolia.android.day.cut.video.SnippetCuttingRequest;
import co.torrolia.android.entities.FreestyleProject;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.entities.enums.AssetType;
import co.torrolia.android.entities.enums.ProjectType;
import co.torrolia.android.settings.reminders.CreateRemindersDialog;
import co.torrolia.android.snippet2.SnippetFactory;
import co.torrolia.android.inject.RatePrompter;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.MediaHashCache;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.lifecycle.AppMovedToBackgroundEvent;
import co.torrolia.android.lifecycle.AppMovedToForegroundEvent;

import com.flurry.android.FlurryAgent;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.Files;

import com.annimon.stream.Stream;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Orchestrates snippet cutting work
 */
public class SnippetCutter {
    private Context context;
    private FfmpegRunner runner;
    private FfmpegCommandBuilder commandBuilder;
    private ProjectManager snippetCounter;
    private AppFileStore fileStore;
    private TimelineStore timelineDays;
    private SnippetMetadataStore freestyleRepo;
    private AppPreferences preferences;
    private RemoteConfigManager projectSettings;
    private BackgroundDialogManager dialogHost;
    private SnippetFactory snippetFactory;
    private RatePrompter fallbackHandler;

    /**
     * One core thread, one maximum thread and an unbounded queue, so cuts run strictly one after
     * another in submission order, off the caller's thread. The blocking FFmpeg calls inside
     * cutMedia rely on running here.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            1, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>()
    );

    /**
     * Copy-on-write because keys are added on the caller's thread, removed on the executor thread
     * and iterated by the query methods from any thread. The list accepts duplicate keys, and
     * remove drops only the first match.
     */
    private List<String> pendingKeys = new CopyOnWriteArrayList<>();
    /**
     * Bound engine service set through setService. While it is null, updateServiceState has no
     * notification to hide.
     */
    private FfmpegEngineService service;
    /**
     * Set once the not-backed-up dialog has been shown, after which isLimitReached returns false
     * for the lifetime of this instance.
     */
    private boolean notBackedUpShown = false;

    public SnippetCutter(
            Context context,
            FfmpegRunner runner,
            FfmpegCommandBuilder commandBuilder,
            ProjectManager snippetCounter,
            AppFileStore fileStore,
            TimelineStore timelineDays,
            MediaHashCache hashCache,
            SnippetMetadataStore freestyleRepo,
            JsonDataMarshaller jsonDataMarshaller,
            AppPreferences preferences,
            RemoteConfigManager projectSettings,
            BackgroundDialogManager dialogHost,
            SnippetFactory snippetFactory,
            RatePrompter fallbackHandler
    ) {
        this.context = context;
        this.runner = runner;
        this.commandBuilder = commandBuilder;
        this.snippetCounter = snippetCounter;
        this.fileStore = fileStore;
        this.timelineDays = timelineDays;
        this.freestyleRepo = freestyleRepo;
        this.preferences = preferences;
        this.projectSettings = projectSettings;
        this.dialogHost = dialogHost;
        this.snippetFactory = snippetFactory;
        this.fallbackHandler = fallbackHandler;

        // Registers for the app foreground and background events handled by the two onEvent
        // methods.
        EventBus.getDefault().register((Object)this);
    }

    /**
     * Runs after every add to or remove from pendingKeys, so subscribers refresh and the service
     * state follows the new count.
     */
    private void notifyChanged() {
        EventBus.getDefault().post(new FfmpegMarker());
        updateServiceState();
    }

    /**
     * Decides whether the backup dialog is due. Subscribers, and instances that have already shown
     * it, get false. If it was never shown, a non-timeline project qualifies at 31 items and a
     * timeline project qualifies through the store's check against the remote partial-backup day
     * count. After an earlier showing it qualifies once 30 days have passed or 100 more items
     * exist: 250 items at the last showing and 350 now gives 100, so true.
     */
    private boolean isLimitReached(Project project) {
        if (MainApplication.getInstance().getSessionState().hasActiveSubscription()) {
            return false;
        }
        if (this.notBackedUpShown) {
            return false;
        }

        DateTime projectLastShown = this.preferences.getBackupNotificationLastShown();
        if(projectLastShown == null) {
            if (!project.isTimeline()) {
                return snippetCounter.getProjectItemCount(project, false) >= 31;
            } else {
                return timelineDays.hasDaysWithSnippetsAbove(project, projectSettings.getPartialBackupDays());
            }
        }

        // Both times are truncated to the start of the day, so this counts calendar-day boundaries
        // rather than 24-hour spans.
        int daysSinceShown = Days.daysBetween(projectLastShown.withTimeAtStartOfDay(), new DateTime().withTimeAtStartOfDay()).getDays();
        int snippetCount = this.snippetCounter.getTotalItemCount();
        int oldSnippetCount = this.preferences.getBackupNotificationSnippetCount();

        return daysSinceShown >= 30 || snippetCount - oldSnippetCount >= 100;
    }

    private void showReminderDialog() {
        CreateRemindersDialog reminders = new CreateRemindersDialog();
        dialogHost.showDialog(reminders);
    }

    private void showNotBackedUpDialog() {
        NotBackedUpDialog notBackedUp = new NotBackedUpDialog();
        dialogHost.showDialog(notBackedUp);
    }

    /**
     * Starts the engine service when cuts are pending and the process is not resumed, so work can
     * continue in the background. Otherwise, with nothing pending or the app in front, it hides
     * the bound service's foreground notification.
     */
    private void updateServiceState() {
        int pending = pendingKeys.size();
        Lifecycle.State state = ProcessLifecycleOwner.get().getLifecycle().getCurrentState();

        if (pending != 0 && state != Lifecycle.State.RESUMED) {
            FfmpegEngineService.launch(context);
            return;
        }

        if (service != null) {
            service.hideForegroundNotification();
        }
    }

    /**
     * Forms the "projectID:dateKey" prefix that dated keys begin with; it is used alone for prefix
     * searches.
     */
    @NonNull
    private String buildKey(Integer projectID, String dateKey) {
        return projectID + ":" + dateKey;
    }

    private void logTimelineFailure(Project project) {
        if (project.getType() == ProjectType.ProjectTypeTimeline) {
            FlurryAgent.logEvent("Timeline Day: Cut Snippet failed");
        }
    }

    /**
     * Shows at most one prompt per finished cut, in priority order. The reminder offer comes first
     * and appears once, because its flag is cleared before showing. Next is the backup dialog,
     * else a possible rate prompt. Showing the backup dialog stores the time and total item count
     * that isLimitReached later compares against.
     */
    private void handlePostCut(Project project) {
        if (preferences.shouldShowReminderOffer()) {
            preferences.setReminderNotificationOffer(false);
            showReminderDialog();
        } else if (isLimitReached(project)) {
            showNotBackedUpDialog();
            notBackedUpShown = true;
            preferences.setBackupNotificationLastShown(new DateTime());
            preferences.setBackupNotificationSnippetCount(snippetCounter.getTotalItemCount());
        } else {
            fallbackHandler.maybeShowRateDialog();
        }
    }

    /**** SMALL COMPLETABLE INTERACTION METHODS ****/

    private Completable copyCookedVideo(File previewFile, Snippet snippet) {
        // Remuxes the preview into the snippet's cooked file name. The command runs only when the
        // returned Completable is subscribed.
        File cookedFile = fileStore.getFile(snippet.getCookedFilename());
        String command = commandBuilder.buildRemuxCommand(previewFile.getAbsolutePath(), cookedFile.getAbsolutePath());
        return runner.runCommand(command);
    }

    /**
     * Copies the thumbnail on subscription. An IOException from Files.copy reaches subscribers as
     * an error, because Completable.create routes throwables from its body to onError.
     */
    private Completable copyThumbnail(File thumbnail, Snippet snippet) {
        return Completable.create((CompletableEmitter e) -> {
            File thumbFile = fileStore.getFile(snippet.getThumbnailFilename());
            Files.copy(thumbnail, thumbFile);
            e.onComplete();
        });
    }

    /**
     * Counts pending timeline cuts for a day whose slot id is at or above the number of snippets
     * already stored there. Keys look like "projectID:dateKey:id". With 2 snippets stored, pending
     * "7:d:2" and "7:d:3" count as 2, while "7:d:1" is left out.
     */
    public int countPending(Project proj, String dateKey) {
        String key = buildKey(proj.getProjectID(), dateKey);
        int timelineID = timelineDays.countSnippetsOnDay(dateKey, proj);
        Stream<String> pendingStr = Stream.of(pendingKeys);
        return (int)pendingStr.filter(pk -> pk.startsWith(key) && (Integer.parseInt(pk.split(":")[2]) >= timelineID)).count();
    }

    /**
     * An explicitID of -1 means append. The key is added and announced before the work is queued,
     * so a pending snippet is visible at once.
     */
    public void enqueueCut(
        Project proj,
        MetadataObject meta,
        SnippetCuttingRequest reqData,
        int explicitID
    ) {

        String pendingKey;
        if(proj.isTimeline()) {
            // The default slot is the current snippet count on that day, which is the next index
            // after the stored snippets.
            int timelineID = explicitID != -1 ? explicitID : timelineDays.countSnippetsOnDay(meta.getDateKey(), proj);
            pendingKey = this.buildDatedKey(proj.getProjectID(), meta.getDateKey(), timelineID);
        } else {
            FreestyleProject fp = (FreestyleProject) proj;
            // The default freestyle slot is the project's current snippet count.
            int freeID = explicitID != -1 ? explicitID : fp.numberOfSnippets();
            pendingKey = this.buildPendingKey(proj.getProjectID(), freeID);
        }

        pendingKeys.add(pendingKey);
        this.notifyChanged();

        // Runs on the single executor thread. The key is removed both on failure and after
        // recording, and each removal is followed by notifyChanged.
        executor.execute(() -> {
            Snippet snip = snippetFactory.createRawSnippet();
            // Passing false writes the raw file and thumbnail to the regular file store location
            // rather than the autofill one.
            if (!cutMedia(reqData, proj, snip, meta, false)) {
                pendingKeys.remove(pendingKey);
                this.notifyChanged();

                return;
            }

            this.recordSnippet(proj, snip, meta, explicitID);

            preferences.incrementSnippetsCut();
            handlePostCut(proj);
            co.torrolia.android.y0.SnippetTracker.trackSnippetSource(reqData, meta);

            pendingKeys.remove(pendingKey);
            this.notifyChanged();
        });
    }

    /**
     * Persists a cut snippet. For a timeline, it loads the day or builds a new one, then inserts
     * at the requested slot or appends. For freestyle, it stores the metadata under the snippet
     * key, then replaces at the slot or appends. Other project types are ignored.
     */
    public void recordSnippet(
        Project project,
        Snippet snippet,
        MetadataObject metadata,
        int requestedSlot
    ) {
        switch (project.getType()) {
            case ProjectTypeTimeline:
                String dateKey = metadata.getDateKey();
                TimelineDay day = timelineDays.getDay(dateKey, project.getProjectID());

                if (day == null) {
                    day = new TimelineDay();
                    day.setProjectID(project.getProjectID());
                    day.setDateKey(dateKey);
                }
                if (requestedSlot != -1) {
                    timelineDays.insertSnippet(requestedSlot, snippet, metadata, day, project);
                } else {
                    // Applies only when appending: the first snippet on a day with no favorite
                    // becomes the favorite. An explicit slot never sets the favorite.
                    if (day.getFavoriteSnippetKey() == null && day.getSnippets().isEmpty()) {
                        day.setFavoriteSnippet(snippet);
                    }

                    timelineDays.addSnippet(snippet, metadata, day, project, false);
                }

                HashMap<String, String> eventParameters = new HashMap<String, String>();
                eventParameters.put("Snippets on day", String.valueOf(day.getSnippets().size()));

                // The year is the first "-"-separated part of the date key. Length 0 occurs only
                // for a key made entirely of hyphens, because split drops trailing empty strings.
                String[] split = dateKey.split("-");
                if (split.length < 1) {
                    Logger.logMessage(Log.WARN, "Cannot get year from date key for analytics", ImmutableMap.of("Date key", dateKey));
                } else {
                    String year = split[0];
                    eventParameters.put("year", year);
                }

                FlurryAgent.logEvent("Snippet Created", eventParameters);
                break;

            case ProjectTypeFreestyle:
                FreestyleProject freestyle = (FreestyleProject) project;
                freestyleRepo.putMetadata(
                    metadata,
                    snippet.getKey(),
                    project.getProjectID()
                );
                if (requestedSlot != -1) {
                    snippetCounter.replaceSnippet(snippet, requestedSlot, freestyle);
                } else {
                    snippetCounter.addSnippet(snippet, freestyle);
                }
                FlurryAgent.logEvent("Snippet (Freeform) Created");
                break;
            default:
                break;
        }
    }

    /**
     * Stored so updateServiceState can hide the service's notification; passing null turns that
     * off.
     */
    public void setService(FfmpegEngineService service) {
        this.service = service;
    }

    /** RAW COMMAND HANDLER FUNCTIONS **/

    public Completable buildCopyCommand(String in, String ot) {
        // Nothing runs until the returned Completable is subscribed. In runCommand, exit codes 0
        // and 255 both count as success.
        String command = commandBuilder.buildCompressCommand(in, ot);
        return runner.runCommand(command);
    }

    public Completable buildScaleCommand(String in, int width, int height, String out) {
        // Builds an image-to-video command at the given width and height.
        String command = commandBuilder.buildImageToVideoCommand(in, width, height, out);
        return runner.runCommand(command);
    }

    public Completable buildCutCommand(String in, String out, String duration, String timecode, int width, int height, boolean zoom, int rotation) {
        // Rotation degrees are first turned into a filter string, which is then passed into the
        // clip command.
        String rotation_param = commandBuilder.rotationFilter(rotation);
        String command = commandBuilder.buildClipCommand(in, out, duration, timecode, width, height, zoom, rotation_param);
        return runner.runCommand(command);
    }

    public Completable buildFrameCommand(String in, String out) {
        String command = commandBuilder.buildResizeCommand(in, out);
        return runner.runCommand(command);
    }

    public Completable buildThumbnailCommand(String in, String out, Double meta) {
        String command = commandBuilder.buildThumbnailCommand(in, out, meta);
        return runner.runCommand(command);
    }

    /** EXTERNALLY EXPOSED COMMAND FUNCTIONS **/

    public boolean cutMedia(
        SnippetCuttingRequest req,
        Project proj,
        Snippet snip,
        MetadataObject meta,
        boolean flag
    ) {
        // Cuts or scales the source into the raw file, then makes the thumbnail, blocking the
        // calling thread on each FFmpeg run. It returns false on any failure or thread interrupt.
        // With flag true, both files go to the autofill location.
        CutParamsForMedia params = req.getParams();
        String src = params.getSrcVideoPath();
        boolean isStill = meta.getSourceAssetType() == AssetType.photo;
        String filename = snip.getRawFilename();
        File rawFile = flag ? fileStore.getAutofillFile(filename) : fileStore.getFile(filename);

        Throwable error;
        // Photos become a video of the target size. Videos are clipped using the request's
        // formatted start and duration, the target size, the fill mode and the user rotation.
        if (isStill) {
            // blockingGet on a Completable returns the error, or null on success.
            error = buildScaleCommand(
                src,
                params.getWidth(),
                params.getHeight(),
                rawFile.getAbsolutePath()
            ).blockingGet();
        } else {
            error = buildCutCommand(
                src,
                rawFile.getAbsolutePath(),
                req.formatStart(),
                req.formatDuration(),
                params.getWidth(),
                params.getHeight(),
                params.isAspectFill(),
                params.getUserRotationDegrees()
            ).blockingGet();
        }

        // A failed cut deletes any partial raw file before logging and reporting false.
        if (error != null) {
            rawFile.delete();
            Logger.logExceptionWithParams(
                    "Cutting raw video failed",
                    error,
                    ImmutableMap.of("SnippetCuttingRequest", req.toString())
            );
            logTimelineFailure(proj);

            return false;
        }

        // Thread.interrupted also clears the interrupt flag. Checking after each FFmpeg step lets
        // an interrupted worker stop without keeping the raw file.
        if (Thread.interrupted()) {
            rawFile.delete();
            return false;
        }

        String thumb = snip.getThumbnailFilename();
        File thumbFile = flag ? fileStore.getAutofillFile(thumb) : fileStore.getFile(thumb);

        // Photo thumbnails are made from the source image. Video thumbnails are made from the new
        // raw file, using the request's gamma value.
        if (isStill) {
            error = buildFrameCommand(
                src,
                thumbFile.getAbsolutePath()
            ).blockingGet();
        } else {
            error = buildThumbnailCommand(
                rawFile.getAbsolutePath(),
                thumbFile.getAbsolutePath(),
                req.getGammaCurveValue()
            ).blockingGet();
        }

        // A thumbnail failure is logged, counted as a timeline failure when applicable, and
        // reported as false.
        if (error != null) {
            Logger.logExceptionWithParams(
                    "Cutting thumbnail failed",
                    error,
                    ImmutableMap.of("SnippetCuttingRequest", req.toString())
            );
            logTimelineFailure(proj);

            return false;
        }

        // A source under the app cache directory is deleted once the raw file and thumbnail exist;
        // other sources are left in place.
        if (src.contains(fileStore.getCacheDir().getAbsolutePath())) {
            File oldVideo = new File(src);
            oldVideo.delete();
        }

        // A final interrupt check, so a worker interrupted during the thumbnail step discards the
        // raw file and reports false.
        if (Thread.interrupted()) {
            rawFile.delete();
            return false;
        }

        return true;
    }

    /**
     * Remuxes the preview into the cooked file, then copies the thumbnail, blocking on each step.
     * It returns false on either failure or on an interrupt seen between or after the steps.
     */
    public boolean migrateSnippet(File cooked, File thumbnail, Snippet snippet) {
        Throwable error = copyCookedVideo(cooked, snippet).blockingGet();

        if (error != null) {
            Logger.logError("Migrating video failed", error);
            return false;
        }

        if (Thread.interrupted()) { return false; }

        error = copyThumbnail(thumbnail, snippet).blockingGet();

        if (error != null) {
            Logger.logError("Migrating thumbnail failed", error);
            return false;
        }

        return !Thread.interrupted();
    }

    /**
     * Produces the share file for a snippet. If the raw file exists, it is watermarked using the
     * metadata; otherwise the existing cooked file is copied. File lookups happen now, but the
     * copy or FFmpeg run happens only on subscription, and the Single then emits the share file.
     */
    public Single<File> prepareCookedFile(Snippet snip, MetadataObject meta) {
        File cookedFile = fileStore.getShareFile(snip.getKey());
        File raw = fileStore.getFile(snip.getRawFilename());

        // Covers both a null lookup result and a raw file that was never written or has since been
        // removed.
        if (raw == null || !raw.exists()) {
            final Snippet snipFinal = snip;
            return Single.create((SingleEmitter<File> e) -> {
                File orig = fileStore.getFile(snipFinal.getCookedFilename());
                Files.copy(orig, cookedFile);

                e.onSuccess(cookedFile);
            });
        }

        String command = commandBuilder.buildWatermarkCommand(
            raw.getAbsolutePath(),
            cookedFile.getAbsolutePath(),
            meta
        );
        return runner.runCommand(command).toSingleDefault(cookedFile);
    }

    public String getNotificationText() {
        // The format argument is the number of pending keys, which includes queued cuts that have
        // not started.
        return context.getString(R.string.snippet_cut_notification_progress, pendingKeys.size());
    }

    /**
     * Builds a freestyle key of the form "projectID:position", e.g. "7:3". hasPendingKey compares
     * against it exactly.
     */
    public String buildPendingKey(Integer projectID, int position) {
        return projectID + ":" + position;
    }

    /**
     * Builds a timeline key of the form "projectID:dateKey:id". countPending parses the id from
     * its third part.
     */
    public String buildDatedKey(Integer projectID, String dateStr, int timelineId) {
        return buildKey(projectID, dateStr) + ":" + timelineId;
    }

    /**
     * Matches on the "projectID:dateKey" prefix, so any pending slot on that day counts.
     */
    public boolean hasPendingForProject(Integer projectID, String dateKey) {
        String key = buildKey(projectID, dateKey);
        Stream<String> pendingStr = Stream.of(pendingKeys);
        return pendingStr.anyMatch(pk -> pk.startsWith(key));
    }

    public boolean hasPendingKey(Integer projectID, int position) {
        String key = buildPendingKey(projectID, position);
        Stream<String> pendingStr = Stream.of(pendingKeys);
        return pendingStr.anyMatch(pk -> pk.equals(key));
    }

    public boolean hasPendingDated(Integer projectID, String dateKey, int timelineID) {
        String key = buildDatedKey(projectID, dateKey, timelineID);
        Stream<String> pendingStr = Stream.of(pendingKeys);
        return pendingStr.anyMatch(pk -> pk.equals(key));
    }

    /**
     * Re-evaluates on lifecycle changes: moving to the background with pending work starts the
     * service, and returning to the foreground hides its notification.
     */
    @Subscribe
    public void onEvent(AppMovedToForegroundEvent e) {
        this.updateServiceState();
    }

    @Subscribe
    public void onEvent(AppMovedToBackgroundEvent e) {
        this.updateServiceState();
    }
}
