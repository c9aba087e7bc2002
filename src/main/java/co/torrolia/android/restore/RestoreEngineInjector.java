/*
 * Static helpers that each write one collaborator into a field of a RestoreEngineService. Each
 * method assigns exactly one field and does nothing else: there is no null check, and any earlier
 * value is overwritten. Several method names differ from the types they take, for example
 * injectDataSource sets remoteConfigManager, injectMediaApi sets restoreRepository and
 * injectStateStore sets schemaVersionWriter. The fields must be reachable from this package.
 */
package co.torrolia.android.restore;

import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.SchemaVersionWriter;
import co.torrolia.android.api.RestoreRepository;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.threading.SchedulerProvider;

/**
 * Nothing in this class is called here. Every method needs a service that already exists, and a
 * later call simply replaces the value.
 */
@SuppressWarnings("unused")
public final class RestoreEngineInjector {

    public static void injectDataSource(RestoreEngineService service, RemoteConfigManager ds) {
        service.remoteConfigManager = ds;
    }
    public static void injectProjectRepository(RestoreEngineService service, ProjectManager repo) {
        service.projectManager = repo;
    }

    public static void injectFileStorage(RestoreEngineService service, AppFileStore fs) {
        service.fileStore = fs;
    }
    public static void injectScheduler(RestoreEngineService service, SchedulerProvider scheduler) {
        service.schedulerProvider = scheduler;
    }

    public static void injectMediaApi(RestoreEngineService service, RestoreRepository api) {
        service.restoreRepository = api;
    }

    public static void injectStateStore(RestoreEngineService service, SchemaVersionWriter store) {
        service.schemaVersionWriter = store;
    }

    public static void injectSnippetRepository(RestoreEngineService service, SnippetMetadataStore repo) {
        service.snippetMetadataStore = repo;
    }

    public static void injectTimelineRepository(RestoreEngineService service, TimelineStore repo) {
        service.timelineStore = repo;
    }
}
