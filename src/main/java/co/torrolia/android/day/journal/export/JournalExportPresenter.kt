/*
 * Runs journal exports off the main thread and routes the outcome to an attached View. Each export
 * subscribes on the io scheduler, observes on the main thread, and adds its subscription to a
 * CompositeDisposable that dispose() clears. attachView must be called before any export
 * completes, because view is lateinit and an early result would throw.
 */
package co.torrolia.android.day.journal.export

import co.torrolia.android.entities.FreestyleProject
import co.torrolia.android.entities.Project
import co.torrolia.android.entities.journal.ExportedJournal
import co.torrolia.android.entities.journal.JournalExportNoEntriesFoundError
import co.torrolia.android.projects.ProjectManager
import co.torrolia.android.threading.SchedulerProvider

import io.reactivex.disposables.CompositeDisposable

class JournalExportPresenter(private val interactorSchedulers: SchedulerProvider,
                             private val journalEntryExporter: JournalEntryExporter,
                             private val dataStore: ProjectManager) {

    /**
     * clear() rather than dispose() is used, so the container keeps accepting new exports after
     * dispose().
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    private lateinit var view: View

    interface View {
        fun showExportError()
        fun showNoEntriesError()
        fun showExportedJournal(exportedJournal: ExportedJournal)
    }

    fun attachView(view: View) {
        this.view = view
    }

    fun dispose() {
        disposables.clear()
    }

    fun exportFreestyleEntries(
            project: FreestyleProject,
            freestyleSnippetIndexPos: Int
    ) {
        // -1 exports all snippets. Any other value becomes a one-item list holding the key of the
        // snippet at that index, which must be valid for the project.
        val disposable = journalEntryExporter.exportFreestyle(
                project,
                when (freestyleSnippetIndexPos) {
                    -1 -> null
                    else -> listOf(project.snippetDictionaryAtIndex(freestyleSnippetIndexPos).key)
                }
        )
                .observeOn(interactorSchedulers.mainThread())
                .subscribeOn(interactorSchedulers.io())
                .subscribe(this::entryExportSuccess, this::handleExportError)
        disposables.add(disposable)
    }

    fun exportTimelineEntries(
            project: Project,
            dateKey: String?
    ) {
        val disposable = journalEntryExporter.exportTimeline(
                project,
                when (dateKey) {
                    // A null date key asks for every date key, and any other key is wrapped in a
                    // one-item list.
                    null -> null
                    else -> listOf(dateKey)
                }
        )
                .observeOn(interactorSchedulers.mainThread())
                .subscribeOn(interactorSchedulers.io())
                .subscribe(this::entryExportSuccess, this::handleExportError)
        disposables.add(disposable)
    }

    private fun entryExportSuccess(journal: ExportedJournal) {
        view.showExportedJournal(journal)
    }

    private fun handleExportError(e: Throwable) {
        // The typed no-entries error gets its own message, and every other throwable gets the
        // generic export error.
        when (e) {
            is JournalExportNoEntriesFoundError -> view.showNoEntriesError()
            else -> view.showExportError()
        }
    }

    fun getProject(projectId: Int): Project {
        return dataStore.findProjectById(projectId)
    }
}
