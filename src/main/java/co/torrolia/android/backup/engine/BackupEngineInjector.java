/*
 * Static setters that assign each of the five injected collaborators of a BackupManifestBuilder
 * directly. This works because both classes share a package and the builder's fields have
 * package-private access.
 */
package co.torrolia.android.backup.engine;

import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.RemoteConfigManager;

/**
 * Helper class for injecting dependences into the backup manifest builder.
 */
public final class BackupEngineInjector {

    /**
     * Each setter overwrites the single matching field and nothing else, so a builder can be wired
     * field by field without going through its Context constructor.
     */
    public static void setSettings(BackupManifestBuilder object, RemoteConfigManager settings) {
        object.settings = settings;
    }

    public static void setProjectRepository(BackupManifestBuilder object, ProjectManager projectRepository) {
        object.projectRepository = projectRepository;
    }

    public static void setVideoFileHelper(BackupManifestBuilder object, AppFileStore videoFileHelper) {
        object.videoFileHelper = videoFileHelper;
    }

    public static void setMetadataStore(BackupManifestBuilder object, SnippetMetadataStore metadataStore) {
        object.metadataStore = metadataStore;
    }

    public static void setTimelineRepository(BackupManifestBuilder object, TimelineStore timelineRepository) {
        object.timelineRepository = timelineRepository;
    }
}
