/*
 * Static setters fill six fields of a MashingPreviewPlayer by direct assignment: PCM processor,
 * file store, handler, bitmap generator, snippet store and snippet video metadata store. Each call
 * replaces the previous value and makes no null check.
 */
package co.torrolia.android.mediacodec.player;

import android.os.Handler;

import co.torrolia.android.mediacodec.core.BitmapGenerator;
import co.torrolia.android.mediacodec.core.decoder.PcmProcessor;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;

/**
 * Assigns dependencies to the fields of {@link MashingPreviewPlayer}.
 */
public final class MashingPreviewPlayerInjector {

    /**
     * The PcmProcessor goes into the field named decoderFactory.
     */
    public static void injectProcessor(MashingPreviewPlayer fragment, PcmProcessor decoderFactory) {
        fragment.decoderFactory = decoderFactory;
    }

    /**
     * Stores the AppFileStore in fileStore.
     */
    public static void injectPlaybackListener(MashingPreviewPlayer fragment, AppFileStore settings) {
        fragment.fileStore = settings;
    }

    public static void injectHandler(MashingPreviewPlayer fragment, Handler handler) {
        fragment.handler = handler;
    }

    public static void injectCore(MashingPreviewPlayer fragment, BitmapGenerator projectImpl) {
        fragment.mashingBitmapGenerator = projectImpl;
    }

    /**
     * Stores the SnippetMetadataStore in snippetStore.
     */
    public static void injectRenderer(MashingPreviewPlayer fragment, SnippetMetadataStore mashingRepository) {
        fragment.snippetStore = mashingRepository;
    }

    /**
     * Stores the SnippetVideoMetadataStore with no audio-specific handling.
     */
    public static void injectAudioSource(MashingPreviewPlayer fragment,
                                         SnippetVideoMetadataStore snippetVideoMetadataStore) {
        fragment.snippetVideoMetadataStore = snippetVideoMetadataStore;
    }
}
