/*
 * Supplies the snippet player with its file, labels, gamma and volume, and converts a file the
 * player cannot play. The lookups read the snippet's metadata, project or timeline day
 * synchronously on the calling thread. convertIfNeeded either reuses a cached .mp4 copy or runs
 * SnippetCutter's copy command on the io scheduler, then reports back on the main thread through
 * the SnippetView listener. setListener must be called before any conversion. dispose cancels
 * pending conversions and also any added later.
 */
package co.torrolia.android.snippet;

import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.date.SeekbarMath;
import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.entities.MetadataObject;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.Snippet;
import co.torrolia.android.entities.TimelineDay;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.threading.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class SnippetPresenter {

    private final ProjectManager projectRepository;
    private SnippetMetadataStore metadataRepository;
    private AppFileStore fileStorage;
    private TimelineStore timelineRepository;
    private SchedulerProvider gammaRepository;
    private SnippetCutter ffmpegConverter;
    private SnippetView listener;
    /**
     * Holds the conversion subscriptions so dispose can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public SnippetPresenter(
            SchedulerProvider schedulerProvider,
            SnippetCutter ffmpegConverter,
            ProjectManager projectRepository, SnippetMetadataStore metadataStore, AppFileStore fileStore, TimelineStore timelineRepository) {
        this.gammaRepository = schedulerProvider;
        this.ffmpegConverter = ffmpegConverter;
        this.projectRepository = projectRepository;
        this.metadataRepository = metadataStore;
        this.fileStorage = fileStore;
        this.timelineRepository = timelineRepository;
    }

    /**
     * Called from the activity's player error handler.
     */
    void convertIfNeeded(File file) {
        File targetFile = getConvertedFile(file);
        // A converted copy that exists but is empty counts as missing, so an empty leftover is
        // converted again.
        if (targetFile.exists() && targetFile.length() != 0) {
            listener.onFileReady(targetFile);
        } else {
            // The work runs on the io scheduler, and both callbacks arrive on the main thread,
            // where the listener touches views. On success the listener gets the target file; on
            // failure, onConversionError reports it.
            Disposable disposable = ffmpegConverter.buildCopyCommand(file.getAbsolutePath(), targetFile.getAbsolutePath())
                    .observeOn(gammaRepository.mainThread())
                    .subscribeOn(gammaRepository.io())
                    .subscribe(
                            () -> listener.onFileReady(targetFile),
                            this::onConversionError
                    );
            // Tracked so dispose can cancel a conversion that is still running when the screen is
            // destroyed.
            disposables.add(disposable);
        }
    }

    /**
     * The extension is replaced: for example, "clip.mov" becomes "clip.mp4" in the cache
     * directory.
     */
    private File getConvertedFile(File file) {
        File directory = fileStorage.getCacheDir();
        String filename = file.getName();
        // The name must contain a dot: otherwise lastIndexOf returns -1 and substring throws. Only
        // the last extension is replaced, so "a.b.mov" becomes "a.b.mp4".
        filename = filename.substring(0, filename.lastIndexOf(".")) + ".mp4";
        return new File(directory, filename);
    }

    private Project loadProject(Integer projectId) {
        return projectRepository.findProjectById(projectId);
    }

    /**
     * The stored gamma goes through SeekbarMath.toCurveValue before it is returned, and the
     * activity hands the result to the video controller.
     */
    public double getGammaValue(Integer projectId, Snippet snippet) {
        MetadataObject metadata = metadataRepository.getMetadata(snippet.getKey(), projectId);
        return SeekbarMath.INSTANCE.toCurveValue(metadata.getGamma());
    }

    public String getDateLabel(Integer projectId, Snippet snippet) {
        Project project = loadProject(projectId);
        // Timeline projects label a snippet by the day it belongs to; other projects use the date
        // text stored in its metadata.
        if (project.isTimeline()) {
            TimelineDay timelineDay = timelineRepository.findDayContaining(projectId, snippet);
            // A snippet that is in no timeline day gets an empty label.
            if (timelineDay == null) return "";
            return TimeFormats.formatDateString(timelineDay.getDateKey());
        } else {
            MetadataObject metadata = metadataRepository.getMetadata(snippet.getKey(), projectId);
            return metadata.getDateText();
        }

    }

    public String getLocationLabel(Integer projectId, Snippet snippet) {
        MetadataObject metadata = metadataRepository.getMetadata(snippet.getKey(), projectId);
        // A missing location becomes an empty string, so the TextView shows nothing.
        return metadata.getLocationName() == null ? "" : metadata.getLocationName();
    }

    /**
     * Returns the stored volume unchanged, and the activity narrows it to float.
     */
    public double getVolume2(Integer projectId, Snippet snippet) {
        MetadataObject metadata = metadataRepository.getMetadata(snippet.getKey(), projectId);
        return metadata.getVolume();
    }

    /**
     * This raw file is the one the player opens first and the one a conversion reads from.
     */
    File getSnippetFile(Snippet snippet) {
        return fileStorage.getSnippetFile(snippet);
    }

    /**
     * Must be set before convertIfNeeded, whose callbacks call it without a null check.
     */
    public void setListener(SnippetView mSnippetView) {
        this.listener = mSnippetView;
    }

    /**
     * After this call, RxJava disposes any disposable added to the set at once, so a conversion
     * started later is cancelled immediately.
     */
    void dispose() {
        disposables.dispose();
    }

    /**
     * Logs the exception, then sends the listener a fixed message, which the activity shows before
     * closing.
     */
    private void onConversionError(Throwable t) {
        Logger.logExceptionWithParams("Error converting unsupported video", t, null);
        listener.onError("Error converting unsupported video");
    }

    /**
     * Gates the gamma, volume and label lookups in the activity: ready means the raw file exists.
     */
    boolean isSnippetReady(Snippet snippet) {
        return fileStorage.hasRawFile(snippet);
    }

    /**
     * The callbacks convertIfNeeded uses to report results. On the cached path, onFileReady is
     * called straight away on the caller's thread.
     */
    interface SnippetView {
        void onError(String e);
        void onFileReady(File fileToPlay);
    }
}
