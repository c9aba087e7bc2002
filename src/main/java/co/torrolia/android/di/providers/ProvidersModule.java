/*
 * Constructs the app's stores with plain new calls, forming a small graph. An AppFileStore built
 * from a Context and a JsonDataMarshaller underlies MediaHashCache, ProjectStore,
 * SnippetMetadataStore, SnippetVideoMetadataStore and SessionStore. ProjectManager,
 * StoresInitializer and TimelineStore each combine several of those stores. The class holds no
 * state, so whether the stores share one AppFileStore depends only on what callers pass in. The
 * methods are package-private, and the factories in this package call them from there.
 */
package co.torrolia.android.di.providers;

import android.content.Context;
import co.torrolia.android.AppPreferences;
import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.ffmpeg.FfmpegCommandBuilder;
import co.torrolia.android.ffmpeg.FfmpegRunner;
import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.MediaHashCache;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.ProjectStore;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.SnippetVideoMetadataStore;
import co.torrolia.android.projects.StoresInitializer;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.threading.SchedulerProvider;

public class ProvidersModule {

    /**
     * Takes every store, including a TimelineStore and a SessionStore that themselves need a
     * DeviceSessionStore. All of them must be constructible before a ProjectManager can be built.
     */
    ProjectManager provideSessionManager(AppPreferences config, AppFileStore repository, MediaHashCache localStore, ProjectStore remoteStore,
                                         SnippetMetadataStore mediaStore, SnippetVideoMetadataStore storage, TimelineStore syncManager,
                                         SessionStore accountStore) {
        return new ProjectManager(config, repository, localStore, remoteStore, mediaStore, storage, syncManager, accountStore);
    }

    /**
     * The root of the graph: each call yields a separate AppFileStore, so callers must reuse one
     * result to keep the stores on a single file store.
     */
    AppFileStore provideRepository(Context context, JsonDataMarshaller jsonParser) {
        return new AppFileStore(context, jsonParser);
    }

    MediaHashCache provideLocalStore(AppFileStore repository) {
        return new MediaHashCache(repository);
    }

    ProjectStore provideRemoteStore(AppFileStore repository) {
        return new ProjectStore(repository);
    }

    /**
     * Apart from TimelineStore, this is the only store here that also needs a DeviceSessionStore.
     */
    SessionStore provideAccountStore(AppFileStore repository, DeviceSessionStore networkClient) {
        return new SessionStore(repository, networkClient);
    }

    SnippetMetadataStore provideMediaStore(AppFileStore repository) {
        return new SnippetMetadataStore(repository);
    }

    SnippetVideoMetadataStore provideStorage(AppFileStore repository) {
        return new SnippetVideoMetadataStore(repository);
    }

    /**
     * Returns a StoresInitializer that takes the ProjectManager as well as the stores the manager
     * was built from, so it can only be created after a ProjectManager exists.
     */
    StoresInitializer provideBillingManager(SchedulerProvider billingHelper, SessionStore accountStore, MediaHashCache localStore, SnippetMetadataStore mediaStore, SnippetVideoMetadataStore storage, ProjectStore remoteStore, ProjectManager sessionManager) {
        return new StoresInitializer(billingHelper, accountStore, localStore, mediaStore, storage, remoteStore, sessionManager);
    }

    /**
     * Combines the file store and three stores built on it with a DeviceSessionStore, a
     * RemoteConfigManager, and the ffmpeg runner and command builder.
     */
    TimelineStore provideSyncManager(RemoteConfigManager remoteConfig, AppFileStore repository, MediaHashCache localStore, SnippetMetadataStore mediaStore, SnippetVideoMetadataStore storage, DeviceSessionStore networkClient, FfmpegRunner ffmpegRunner, FfmpegCommandBuilder ffmpegCommandBuilder) {
        return new TimelineStore(remoteConfig, repository, localStore, mediaStore, storage, networkClient, ffmpegRunner, ffmpegCommandBuilder);
    }
}
