/*
 * Static setters fill four fields of a MashingPreviewPlayerForExoPlayer by direct assignment, one
 * field per call, with no null checks.
 */
package co.torrolia.android.mediacodec.player;

import co.torrolia.android.mediacodec.core.BitmapGenerator;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;

/**
 * Assigns dependencies to the fields of {@link MashingPreviewPlayerForExoPlayer}.
 */
public final class MashingPreviewPlayerForExoPlayerInjector {

    /**
     * Stores the AppFileStore in settings.
     */
    public static void injectPlaybackListener(MashingPreviewPlayerForExoPlayer fragment, AppFileStore settings) {
        fragment.settings = settings;
    }

    /**
     * Stores the BitmapGenerator in mashingBitmapGenerator.
     */
    public static void injectCore(MashingPreviewPlayerForExoPlayer fragment, BitmapGenerator projectImpl) {
        fragment.mashingBitmapGenerator = projectImpl;
    }

    /**
     * Stores the SnippetMetadataStore in the field named frameLoader.
     */
    public static void injectRenderer(MashingPreviewPlayerForExoPlayer fragment, SnippetMetadataStore frameLoader) {
        fragment.frameLoader = frameLoader;
    }

    /**
     * Stores the SnippetVideoMetadataStore in the field named progressReporter.
     */
    public static void injectAudioSource(MashingPreviewPlayerForExoPlayer fragment,
            SnippetVideoMetadataStore progressReporter) {
        fragment.progressReporter = progressReporter;
    }
}
