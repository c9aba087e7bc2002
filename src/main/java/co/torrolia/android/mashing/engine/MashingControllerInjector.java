/*
 * Supplies one static setter for each of the nine @Inject fields of MashingController, each
 * assigning the given object directly to that package-private field, so this class must stay in
 * the same package. The setters are independent and can run in any order; each call overwrites the
 * value placed by the constructor's component injection. The names follow the fields, not the
 * types, so setStorageDirs takes a ProjectManager.
 */
package co.torrolia.android.mashing.engine;

import co.torrolia.android.ffmpeg.FfmpegRunner;
import co.torrolia.android.ffmpeg.SnippetCutter;
import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.mashing.music.assets.MusicAssetManager;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.ProjectStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;

public final class MashingControllerInjector {
    public static void setJsonStore(MashingController instance, JsonDataMarshaller jsonStore) {
        instance.jsonStore = jsonStore;
    }

    public static void setStorageDirs(MashingController instance, ProjectManager storageDirs) {
        instance.storageDirs = storageDirs;
    }

    public static void setFfmpegProcessor(MashingController instance, SnippetCutter ffmpegProcessor) {
        instance.ffmpegProcessor = ffmpegProcessor;
    }

    public static void setFfmpegTask(MashingController instance, FfmpegRunner ffmpegTask) {
        instance.ffmpegTask = ffmpegTask;
    }

    /**
     * storage, not storageDirs, is the field clearTempFiles reads the mashing directory from.
     */
    public static void setStorage(MashingController instance, AppFileStore storage) {
        instance.storage = storage;
    }

    public static void setEngine(MashingController instance, MashingCommandBuilder engine) {
        instance.engine = engine;
    }

    public static void setProjects(MashingController instance, ProjectStore projects) {
        instance.projects = projects;
    }

    public static void setSnippets(MashingController instance, SnippetVideoMetadataStore snippets) {
        instance.snippets = snippets;
    }

    public static void setMusicAssets(MashingController instance, MusicAssetManager musicAssets) {
        instance.musicAssets = musicAssets;
    }
}
