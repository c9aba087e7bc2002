/*
 * Builds a video compilation with ffmpeg in two phases on a single-worker executor. Snippets are
 * grouped three at a time, each group is rendered by a command from MashingCommandBuilder, then a
 * merge command writes the destination file. Progress is scaled so the chunk phase fills 0 to 80
 * and the merge fills 80 to 100. On success, temp files are cleared, FINISHED is set, the event is
 * logged and the video is registered in MediaStore. start, cancel and prepareExecutor share the
 * executor, progress and outputFile fields, and each start first stops any running job.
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
import co.torrolia.android.ffmpeg.FfmpegRunner;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.mashing.music.assets.MusicAssetManager;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.ProjectStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class MashingController {

    @Inject ProjectManager storageDirs;
    @Inject ProjectStore projects;
    @Inject AppFileStore storage;
    @Inject JsonDataMarshaller jsonStore;
    @Inject FfmpegRunner ffmpegTask;
    @Inject SnippetCutter ffmpegProcessor;
    @Inject MashingCommandBuilder engine;
    @Inject SnippetVideoMetadataStore snippets;
    @Inject MusicAssetManager musicAssets;

    /**
     * A new instance is created on every start; cancel reads its state to decide whether to delete
     * the output.
     */
    private MashingProgress progress;
    private Context context;

    private MashingEngineService service;
    private Integer compilationId;
    private File outputFile;

    private ThreadPoolExecutor executor;

    public MashingController(Context context) {
        this.context = context;
        this.progress = new MashingProgress(context);
        EntryPoints.getApplicationComponent(context).injectMashingEngineBase(this);
    }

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
     * Sums each snippet's duration from the metadata store, using getMetadataOrDefault's default
     * for unknown keys. For example, durations 4000, 5000 and 3000 give 12000, and an empty list
     * gives 0. The result goes to runWithLog together with the progress parser.
     */
    private long totalDuration(List<Snippet> snippetList) {
        long totalDuration = 0;
        for (Snippet snippet : snippetList) {
            totalDuration += snippets.getMetadataOrDefault(snippet.getKey()).getDuration();
        }
        return totalDuration;
    }

    private void clearTempFiles() {
        for (File temp : storage.getMashingDir().listFiles()) {
            temp.delete();
        }
    }

    /**
     * Any ffmpeg failure is rethrown by runFfmpeg, which skips cleanup, FINISHED, reporting and
     * MediaStore; start handles it. The state's precomputed totalDuration is used only for
     * MediaStore, while each ffmpeg run gets a sum from metadata.
     */
    private void runMashing(Integer compilationId, MashingState state, File destination) throws Throwable {
        List<Snippet> snippetList = state.getSnippetListInfo().getSnippets();
        MashingPreferences mashingPreferences = state.getMashingPreferences();
        long totalDuration = state.getSnippetListInfo().getTotalDuration();

        clearTempFiles();

        // The branding snippet is appended to a copy, so the state's own list is unchanged and the
        // branding snippet ends up in the last chunk.
        if (mashingPreferences.isIncludeBrandingVideo()) {
            snippetList = new ArrayList(snippetList);
            snippetList.add(snippets.getBrandingSnippet());
        }

        // snippets are mashed in chunks of 3, then the chunks are concatenated
        List<List<Snippet>> snippetChunks = Lists.partition(snippetList, 3);
        // This count includes the branding snippet when it is added, so progress reaches 80 only
        // after every snippet, branding included, is done.
        final int snippetCount = snippetList.size();

        progress.setState(MashingProgress.State.IDLE);

        long startTime = System.currentTimeMillis();

        long segStartTime = System.currentTimeMillis();

        for (int i = 0; i < snippetChunks.size(); i++) {
            // This is the index of the chunk's first snippet in the whole list. It is correct
            // because every chunk except possibly the last holds exactly 3 snippets.
            final int chunkOffset = i * 3;
            final List<Snippet> chunk = snippetChunks.get(i);

            // configure is called again before each chunk with the same id and preferences. With
            // an empty list no chunk runs, and configure is not called before buildMergeCommand.
            engine.configure(compilationId, mashingPreferences);
            String command = engine.buildChunkCommand(chunk, i);
            long t = System.currentTimeMillis();

            // Turns the chunk's 0 to 100 into snippets done, then into 0 to 80 overall. With 7
            // snippets (chunks of 3, 3 and 1), chunk 1 at 50 gives 3 + 150/100 = 4 (integer
            // division), 4/7 = 0.571, and times 80 gives 45. The local int progress shadows the
            // field, hence MashingController.this.progress.
            runFfmpeg(command, totalDuration(chunk), new ProgressParser() {
                @Override
                public void onProgress(int chunkProgress) {
                    //the total amount of work is 80%, rescale the chunk progress accordingly
                    int segProgress = chunkOffset + (chunkProgress * chunk.size() / 100);
                    double percentOfTotalProgress = (double) segProgress / snippetCount;
                    int progress = (int) (percentOfTotalProgress * 80.0);
                    MashingController.this.progress.setProgress(progress);
                }
            });

            String chunkTime = "Mashed chunk #" + i + ":" + String.valueOf(System.currentTimeMillis() - t);
        }
        String chunksTime = "All chunks mashed in:" + String.valueOf(System.currentTimeMillis() - segStartTime);

        segStartTime = System.currentTimeMillis();

        String command = engine.buildMergeCommand(destination);

        // The merge is timed against the whole list, branding included. Here progress is the
        // field, since no local shadows it: 50 gives 80 + 10 = 90, and 100 gives exactly 100.
        runFfmpeg(command, totalDuration(snippetList), new ProgressParser() {
            @Override
            public void onProgress(int chunkProgress) {
                //the concat step covers the remaining 80%-100%
                double overallProgress = 80.0 + chunkProgress * 0.2;
                progress.setProgress((int) overallProgress);
            }
        });

        String concatTime = "Concat time:" + String.valueOf(System.currentTimeMillis() - segStartTime);
        String totalTime = "Grand total time:" + String.valueOf(System.currentTimeMillis() - startTime);

        // Cleanup and FINISHED happen only after the merge succeeds, so a failed merge leaves its
        // temp files until the next clear.
        clearTempFiles();
        musicAssets.deleteCachedOption();
        progress.setState(MashingProgress.State.FINISHED);
        reportCompilationCreated(compilationId, state);
        addToMediaStore(destination, totalDuration);
    }

    private void reportCompilationCreated(Integer compilationId, MashingState state) {
        Project project = projects.getProjectById(compilationId);
        com.flurry.android.FlurryAgent.logEvent("Compilation Created", state.getCompilationEventMap(context, project));
    }

    /**
     * Shared by cancel and prepareExecutor. shutdownNow interrupts the worker blocked in
     * runFfmpeg, and ffmpegTask is cancelled as well, before temp files and the cached music
     * option are removed.
     */
    private void stopMashing() {
        if (executor != null) {
            executor.shutdownNow();
        }
        if (service != null) {
            service.stopSelf();
        }

        ffmpegTask.cancel();
        clearTempFiles();
        musicAssets.deleteCachedOption();
    }

    /**
     * The new progress object is created before stopping the old job, so the old job's ERROR,
     * written through its captured jobProgress, cannot reach the new one.
     */
    private void prepareExecutor() {
        progress = new MashingProgress(context);

        stopMashing();
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Blocks the executor thread until the command completes. A null result means success; any
     * other Throwable is rethrown, so runMashing stops at that step.
     */
    private void runFfmpeg(String command, long totalDuration, ProgressParser progressParser)
        throws Throwable {
        Throwable error = ffmpegTask.runWithLog(command, totalDuration, progressParser).blockingGet();
        if (error != null) {
            throw error;
        }
    }

    /**
     * The state is read after stopMashing but before CANCELED is set, so a job that already
     * reached FINISHED or ERROR keeps its file. The check uses the newest job's progress object.
     */
    public void cancel() {
        com.flurry.android.FlurryAgent.logEvent("Mashing: Mashing cancelled");
        stopMashing();
        // A job stopped while running leaves no cut-off movie (its merge writes the output as it goes)
        MashingProgress.State state = progress.getState();
        if (outputFile != null && (state == MashingProgress.State.IDLE || state == MashingProgress.State.IN_PROGRESS)) {
            outputFile.delete();
        }
        progress.setState(MashingProgress.State.CANCELED);
    }

    public File getOutputFile() {
        return outputFile;
    }

    public MashingProgress getProgress() {
        return progress;
    }

    public Integer getCompilationId() {
        return compilationId;
    }

    void setService(MashingEngineService service) {
        this.service = service;
    }

    /**
     * jobExecutor pins the executor this job runs on, so the isShutdown check in the catch refers
     * to it and not to a newer executor made by a later start.
     */
    public void start(Integer compilationId, MashingState mashingState, File destination) {
        this.compilationId = compilationId;
        this.outputFile = destination;
        prepareExecutor();
        final ThreadPoolExecutor jobExecutor = executor;
        final MashingProgress jobProgress = progress;
        executor.execute(() -> {
            try {
                runMashing(compilationId, mashingState, destination);
            } catch (Throwable e) {
                // An interrupt or failure is expected after shutdownNow on cancel or restart, so
                // it is not reported as an error.
                if (e instanceof InterruptedException || jobExecutor.isShutdown()) return;
                Logger.logExceptionWithParams("Error during mashing", e, null);
                // The message is set first so it is already in place when the state changes to
                // ERROR.
                jobProgress.setErrorMessage(context.getString(R.string.mashing_error));
                jobProgress.setState(MashingProgress.State.ERROR);
            }
        });
    }
}
