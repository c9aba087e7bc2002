/*
 * Turns a media picker result into a local file path off the main thread and tells its listener
 * whether a video or a photo was picked, or that loading failed. It also looks up projects by id
 * and starts a media rescan for the activity. setListener has to be called before loadMedia, since
 * every outcome goes to the listener, and dispose ends all pending loads.
 */
package co.torrolia.android.snippet2;

import co.torrolia.android.entities.Project;
import co.torrolia.android.mediapicker.MediaPickerResult;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.helpers.uriextractor.UriExtractor;
import co.torrolia.android.mediapicker.local.LocalMediaRepository;
import co.torrolia.android.threading.SchedulerProvider;

import io.reactivex.disposables.Disposable;

public class CreateSnippetPresenter {

    private SchedulerProvider mediaLoader;
    private final ProjectManager projectRepository;
    private UriExtractor uriExtractor;
    private final LocalMediaRepository mediaRepository;
    private ResultListener listener;
    /**
     * Holds each load's subscription so dispose can cancel them together; once disposed, RxJava
     * disposes any subscription added later right away.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();


    public CreateSnippetPresenter(SchedulerProvider mediaLoader, ProjectManager projectRepository, UriExtractor uriExtractor, LocalMediaRepository mediaRepository) {
        this.mediaLoader = mediaLoader;
        this.projectRepository = projectRepository;
        this.uriExtractor = uriExtractor;
        this.mediaRepository = mediaRepository;
    }

    private void onLoadError(Throwable throwable) {
        listener.onPickError(throwable.getLocalizedMessage());
    }

    /**
     * The kind is decided from the picker's original URI, not from the extracted path.
     */
    private void dispatchPickedMedia(MediaPickerResult result, String mediaPath) {
        if (uriExtractor.isVideo(result.getUri())) {
            listener.onVideoSelected(result, mediaPath);
        } else {
            listener.onPhotoSelected(result, mediaPath);
        }
    }

    public void loadMedia(MediaPickerResult mediaPickerResult) {
        // Extraction runs on the io scheduler and the result is delivered on the main thread, so
        // listener calls can touch views; failures go to onLoadError with the throwable's
        // localized message.
        Disposable disposable = uriExtractor
                .extract(mediaPickerResult.getUri(), true)
                .observeOn(mediaLoader.mainThread())
                .subscribeOn(mediaLoader.io())
                .subscribe(mediaPath -> dispatchPickedMedia(mediaPickerResult, mediaPath),
                        this::onLoadError);
        disposables.add(disposable);
    }

    /**
     * Scans the device's media once storage access is granted, as the picker's own grant does.
     */
    void refreshMedia() {
        mediaRepository.refreshIfNeeded();
    }

    public Project getProject(Integer projectId) {
        return projectRepository.findProjectById(projectId);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    void dispose() {
        disposables.dispose();
    }

    interface ResultListener {
        void onVideoSelected(MediaPickerResult result, String mediaPath);
        void onPhotoSelected(MediaPickerResult result, String mediaPath);
        void onPickError(String error);
    }
}
