/*
 * Assigns each collaborator of a MashingCommandBuilder by writing its package-private field
 * directly, with one static method per field.
 */
package co.torrolia.android.mashing.engine;

import co.torrolia.android.mashing.music.assets.MusicAssetManager;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;

public final class MashingCommandBuilderInjector {
    public static void injectTimeline(MashingCommandBuilder target,
            ProjectManager timeline) {
        // Stores the ProjectManager in the renderer field.
        target.renderer = timeline;
    }

    public static void injectChunkRepository(MashingCommandBuilder target,
            AppFileStore chunkRepository) {
        // Fills fileRepository, which supplies the mashing directory, raw-file checks, the font
        // and the watermark file.
        target.fileRepository = chunkRepository;
    }

    public static void injectMusicAssets(MashingCommandBuilder target,
            MusicAssetManager musicAssets) {
        target.musicAssets = musicAssets;
    }

    public static void injectRenderer(MashingCommandBuilder target,
            SnippetMetadataStore renderer) {
        // Fills chunkRepository, which supplies per-snippet metadata for a compilation.
        target.chunkRepository = renderer;
    }

    public static void injectTimelineSource(MashingCommandBuilder target,
            SnippetVideoMetadataStore renderer) {
        // Fills timelineSource, which supplies media files and audio presence.
        target.timelineSource = renderer;
    }
}
