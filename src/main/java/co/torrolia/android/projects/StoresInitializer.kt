/*
 * Loads the session, media hash, snippet metadata, snippet video metadata and project stores as
 * one merged task on the io scheduler, then prepares timelines. The caller is blocked until this
 * finishes, and false is returned after logging if any step failed.
 */
package co.torrolia.android.projects

import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.threading.SchedulerProvider
import io.reactivex.Completable

class StoresInitializer constructor(
    private val interactorsSchedulers: SchedulerProvider,
    private val sessionStore: SessionStore,
    private val mediaHashStore: MediaHashCache,
    private val snippetMetadataStore: SnippetMetadataStore,
    private val snippetVideoMetadataStore: SnippetVideoMetadataStore,
    private val projectStore: ProjectStore,
    private val dataStore: ProjectManager
) {
    companion object {
        private val TAG = StoresInitializer::class.java.name
    }

    fun initialize(): Boolean {
        // blockingGet returns the error as a value instead of throwing, and null on success;
        // timelines are prepared only after every load completes.
        var exception: Throwable? = Completable.mergeArray(
            sessionStore.load(),
            mediaHashStore.load(),
            snippetMetadataStore.load(),
            snippetVideoMetadataStore.load(),
            projectStore.load()
        )
            .andThen(dataStore.prepareTimelines())
            .subscribeOn(interactorsSchedulers.io())
            .blockingGet()

        if (exception != null) {
            Logger.logExceptionWithParams("Initialization Error", exception, null)
            return false
        }

        return true
    }

}
