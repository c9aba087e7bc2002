/*
 * Runs one video compilation at a time on a private single-worker executor by handing the snippet
 * list to MediaCodecMasher, then clears temporary files, logs the event and registers the finished
 * video with MediaStore. start records the compilation id and destination, replaces the progress
 * object and executor through prepareExecutor, and queues runMashing. cancel and every later start
 * go through stopMashing, which shuts down the executor, stops the service if setService gave one,
 * cancels the masher and deletes temporary files. Collaborators are @Inject fields filled by the
 * component in the constructor.
 */
package co.torrolia.android.mashing.engine;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import co.torrolia.android.R;
import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.mashing.MashingPreferences;
import co.torrolia.android.entities.mashing.MashingState;
import co.torrolia.android.mashing.music.assets.MusicAssetManager;
import co.torrolia.android.mediacodec.core.masher.MediaCodecMasher;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class MashingControllerNew {

    /**
     * These fields are filled by the component call in the constructor rather than by parameters,
     * so they hold null until that call returns.
     */
    @Inject AppFileStore storageDirs;
    @Inject ProjectStore projects;
    @Inject SnippetVideoMetadataStore snippets;
    @Inject MusicAssetManager musicAssets;
    @Inject MediaCodecMasher masher;

    /**
     * A new instance is created on every start, so a caller holding a reference from an earlier
     * getProgress keeps seeing the previous job's state.
     */
    private MashingProgressNew progress;
    private Context context;

    private MashingEngineServiceNew service;
    private Integer compilationId;
    private File outputFile;

    /**
     * Rebuilt for each job with one worker and an unbounded queue; shutdownNow on it interrupts
     * the running job.
     */
    private ThreadPoolExecutor executor;

    public MashingControllerNew(Context context) {
        this.context = context;
        this.progress = new MashingProgressNew(context);

        EntryPoints.getApplicationComponent(context).inject(this);
    }

    /**
     * DATE_ADDED is in seconds, hence the division by 1000. The duration comes from the mashing
     * state rather than being measured from the written file.
     */
    private void addToMediaStore(File outputMedia, long totalDuration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, outputMedia.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, outputMedia.getAbsolutePath());
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Video.Media.DURATION, totalDuration);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Tries to delete each entry directly in the mashing directory and ignores the boolean result,
     * so an entry that cannot be removed is left in place without notice.
     */
    private void clearTempFiles() {
        for (File temp : storageDirs.getMashingDir().listFiles()) {
            temp.delete();
        }
    }

    /**
     * Runs on the executor thread. Temp files are cleared before the masher writes, FINISHED is
     * set only after the masher returns, and the MediaStore entry comes last. An exception from
     * the masher skips all of these and is handled in start.
     */
    private void runMashing(Integer compilationId, MashingState state, File destination) throws Throwable {
        List<Snippet> snippetList = state.getSnippetListInfo().getSnippets();
        MashingPreferences mashingPreferences = state.getMashingPreferences();
        long totalDuration = state.getSnippetListInfo().getTotalDuration();

        clearTempFiles();

        // The branding snippet is appended to a copy, so the list held by the state is unchanged;
        // for example, 4 snippets become 5 passed to the masher.
        if (mashingPreferences.isIncludeBrandingVideo()) {
            snippetList = new ArrayList(snippetList);
            snippetList.add(snippets.getBrandingSnippet());
        }

        progress.setState(MashingProgressNew.State.IDLE);

        // Blocks until the masher returns; the progress object is passed in for it to report
        // through.
        masher.runMashing(compilationId, destination.getAbsolutePath(), snippetList, mashingPreferences, progress);

        clearTempFiles();
        musicAssets.deleteCachedOption();
        progress.setState(MashingProgressNew.State.FINISHED);
        reportCompilationCreated(compilationId, state);
        addToMediaStore(destination, totalDuration);
    }

    private void reportCompilationCreated(Integer compilationId, MashingState state) {
        Project project = projects.getProjectById(compilationId);
        com.flurry.android.FlurryAgent.logEvent("Compilation Created", state.getCompilationEventMap(context, project));
    }

    /**
     * Each step tolerates no job having run, since the executor and service are null-checked
     * before use.
     */
    private void stopMashing() {
        if (executor != null) {
            executor.shutdownNow();
        }
        if (service != null) {
            service.stopSelf();
        }

        masher.cancel();
        clearTempFiles();
        musicAssets.deleteCachedOption();
    }

    /**
     * The new progress object is created before the old job is stopped. The stopped job's error
     * handling writes to the jobProgress captured in start, so it updates the old object, not this
     * one.
     */
    private void prepareExecutor() {
        progress = new MashingProgressNew(context);

        stopMashing();
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public void cancel() {
        com.flurry.android.FlurryAgent.logEvent("Mashing: Mashing cancelled");
        stopMashing();
        progress.setState(MashingProgressNew.State.CANCELED);
    }

    public File getOutputFile() {
        return outputFile;
    }

    public MashingProgressNew getProgress() {
        return progress;
    }

    public Integer getCompilationId() {
        return compilationId;
    }

    void setService(MashingEngineServiceNew service) {
        this.service = service;
    }

    /**
     * The id and destination are stored before prepareExecutor, so the getters describe the new
     * job at once. jobProgress pins this job's progress object, so a later start that replaces the
     * field does not receive this job's error.
     */
    public void start(Integer compilationId, MashingState mashingState, File destination) {
        this.compilationId = compilationId;
        this.outputFile = destination;
        prepareExecutor();
        MashingProgressNew jobProgress = progress;
        executor.execute(() -> {
            try {
                runMashing(compilationId, mashingState, destination);
            } catch (Throwable e) {
                // An interrupt from shutdownNow ends the job quietly without ERROR; any other
                // failure is logged and then shown as ERROR with the localized message.
                if (e instanceof InterruptedException) return;
                Logger.logExceptionWithParams("Error during mashing", e, null);
                jobProgress.setState(MashingProgressNew.State.ERROR);
                jobProgress.setErrorMessage(context.getString(R.string.mashing_error));
            }
        });
    }
}
