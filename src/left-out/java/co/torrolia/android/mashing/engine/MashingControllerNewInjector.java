/*
 * Provides one static setter per @Inject field of MashingControllerNew, each writing the given
 * dependency straight into that field. This works because the fields are package-private and this
 * class shares their package. The setters are independent and can run in any order, and each call
 * replaces the value the constructor's component injection put there.
 */
package co.torrolia.android.mashing.engine;

import co.torrolia.android.mashing.music.assets.MusicAssetManager;
import co.torrolia.android.mediacodec.core.masher.MediaCodecMasher;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;

public final class MashingControllerNewInjector {
    public static void setStorageDirs(MashingControllerNew instance, AppFileStore storageDirs) {
        instance.storageDirs = storageDirs;
    }

    public static void setMasher(MashingControllerNew instance, MediaCodecMasher masher) {
        instance.masher = masher;
    }

    public static void setProjects(MashingControllerNew instance, ProjectStore projects) {
        instance.projects = projects;
    }

    public static void setSnippets(MashingControllerNew instance, SnippetVideoMetadataStore snippets) {
        instance.snippets = snippets;
    }

    public static void setMusicAssets(MashingControllerNew instance, MusicAssetManager musicAssets) {
        instance.musicAssets = musicAssets;
    }
}
