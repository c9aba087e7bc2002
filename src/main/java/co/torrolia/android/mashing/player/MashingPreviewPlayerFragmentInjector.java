/*
 * Static setters assign eight dependencies of a MashingPreviewPlayerFragment by writing its fields
 * directly, so those fields must be visible within this package. Each method touches exactly one
 * field and returns nothing. If a method is called twice, the last value stays.
 */
package co.torrolia.android.mashing.player;

import android.os.Handler;

import co.torrolia.android.progress.VideoConverter;
import co.torrolia.android.threading.SchedulerProvider;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;

/**
 * Assigns dependencies to the fields of {@link MashingPreviewPlayerFragment}.
 */
public final class MashingPreviewPlayerFragmentInjector {

    /**
     * Stores the ProjectManager in appSettings.
     */
    public static void injectPlaybackController(MashingPreviewPlayerFragment fragment, ProjectManager appSettings) {
        fragment.appSettings = appSettings;
    }

    /**
     * Stores the AppFileStore in snippetValidator.
     */
    public static void injectPlaybackListener(MashingPreviewPlayerFragment fragment, AppFileStore snippetValidator) {
        fragment.snippetValidator = snippetValidator;
    }

    /**
     * Stores the Handler in renderHandler.
     */
    public static void injectHandler(MashingPreviewPlayerFragment fragment, Handler renderHandler) {
        fragment.renderHandler = renderHandler;
    }

    /**
     * Stores the SchedulerProvider in the field named eventLogger.
     */
    public static void injectPlayerBinding(MashingPreviewPlayerFragment fragment, SchedulerProvider eventLogger) {
        fragment.eventLogger = eventLogger;
    }

    /**
     * Stores the MashingPlayerFacade in mashingHelper.
     */
    public static void injectPlayerNotifier(MashingPreviewPlayerFragment fragment, MashingPlayerFacade mashingHelper) {
        fragment.mashingHelper = mashingHelper;
    }

    public static void injectRenderer(MashingPreviewPlayerFragment fragment, SnippetMetadataStore mashingRepository) {
        fragment.mashingRepository = mashingRepository;
    }

    /**
     * Stores the SnippetVideoMetadataStore in metadataRepository.
     */
    public static void injectAudioSource(MashingPreviewPlayerFragment fragment,
            SnippetVideoMetadataStore metadataRepository) {
        fragment.metadataRepository = metadataRepository;
    }

    /**
     * Stores the VideoConverter in playlistRecovery. As with the other setters, a null argument is
     * written as is.
     */
    public static void injectVideoSource(MashingPreviewPlayerFragment fragment, VideoConverter playlistRecovery) {
        fragment.playlistRecovery = playlistRecovery;
    }
}
