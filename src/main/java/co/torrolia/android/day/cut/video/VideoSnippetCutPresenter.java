package co.torrolia.android.day.cut.video;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.SnippetVideoMetadata;
import co.torrolia.android.progress.VideoMetadataExtractor;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.threading.SchedulerProvider;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.Locale;

/**
 * Reads the picked video's metadata for the cutter, refusing videos that are too long or saved by
 * Snapchat, and keeps the chosen snippet length per project in AppPreferences.
 */
public class VideoSnippetCutPresenter {
    private static final long MAX_VIDEO_DURATION_MILLIS = 30 * 60 * 1000;

    private final SchedulerProvider schedulers;
    private final SnippetLengthOptions lengthOptions;
    private final AppPreferences appPreferences;
    private final ProjectManager projectManager;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private CutView view;

    public interface CutView {
        void showSnippetCut(SnippetVideoMetadata metadata);

        void showVideoTooLong();

        void showSnapchatWarning();

        void showExtractionError();
    }

    public VideoSnippetCutPresenter(SchedulerProvider schedulers, SnippetLengthOptions lengthOptions,
                                    AppPreferences appPreferences, ProjectManager projectManager) {
        this.schedulers = schedulers;
        this.lengthOptions = lengthOptions;
        this.appPreferences = appPreferences;
        this.projectManager = projectManager;
    }

    public void attachView(CutView view) {
        this.view = view;
    }

    public void detachView() {
        disposables.clear();
        view = null;
    }

    /**
     * A file without a readable video track, size or duration counts as an extraction error.
     */
    public void loadVideo(String path) {
        if (path == null) {
            if (view != null) view.showExtractionError();
            return;
        }
        if (new File(path).getName().toLowerCase(Locale.US).contains("snapchat")) {
            if (view != null) view.showSnapchatWarning();
            return;
        }
        disposables.add(Single.fromCallable(() -> new VideoMetadataExtractor().extractMetadata(path))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(metadata -> {
                    if (view == null) return;
                    if (metadata.getDuration() > MAX_VIDEO_DURATION_MILLIS) view.showVideoTooLong();
                    else view.showSnippetCut(metadata);
                }, error -> {
                    if (view != null) view.showExtractionError();
                }));
    }

    /**
     * The length last chosen in this project, or the default one; a length longer than the
     * video falls back to the default.
     */
    public SnippetLengthOption getDefaultLength(int durationMillis) {
        SnippetLengthOption stored = appPreferences.getVideoSnippetLength(currentProjectId());
        if (stored != null && stored.getValue() <= durationMillis) return stored;
        return lengthOptions.getDefaultOption();
    }

    public void setSelectedLength(SnippetLengthOption length) {
        appPreferences.setVideoSnippetLength(length, currentProjectId());
    }

    /**
     * Turns the volume panel's level (0 to 100) into the player's gain (0 to 1).
     */
    public float convertToPixels(int volume) {
        return Math.max(0, Math.min(100, volume)) / 100f;
    }

    private Integer currentProjectId() {
        Project project = projectManager.getCurrentProject();
        return project == null ? null : project.getProjectID();
    }
}
