/*
 * Backs JournalFragment with reads and writes against the project manager, the timeline store and
 * the snippet metadata store, plus random prompts from JournalPromptProvider. Saves are
 * read-modify-write: the stored day or metadata is fetched, its old text is logged against the new
 * text, then it is changed and put back. A timeline day that was never stored is created on its
 * first save, because getTimelineDay returns a fresh day instead of null. attachView keeps no
 * reference to the view, and dispose only clears the composite disposable.
 */
package co.torrolia.android.day.journal

import co.torrolia.android.api.JournalPromptProvider
import co.torrolia.android.date.StringFormatUtil
import co.torrolia.android.entities.FreestyleProject
import co.torrolia.android.entities.MetadataObject
import co.torrolia.android.entities.Project
import co.torrolia.android.entities.TimelineDay
import co.torrolia.android.projects.ProjectManager
import co.torrolia.android.projects.SnippetMetadataStore
import co.torrolia.android.projects.TimelineStore

import kotlin.math.abs

class JournalPresenter constructor(private val dataStore: ProjectManager,
                                   private val timelineStore: TimelineStore,
                                   private val snippetMetadataStore: SnippetMetadataStore,
                                   private val journalPromptsLoader: JournalPromptProvider) {

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Marker interface with no members; the fragment implements it only so it can be passed to
     * attachView.
     */
    interface JournalView

    /**
     * Resolves the index position to a snippet in the project's dictionary, then looks up that
     * snippet key's metadata for the project.
     */
    fun getMetadata(freestyleIndexPos: Int, project: FreestyleProject): MetadataObject {
        val snippet = project.snippetDictionaryAtIndex(freestyleIndexPos)
        return snippetMetadataStore.getMetadata(snippet.key, project.projectID)
    }

    fun nextPrompt(): String {
        return journalPromptsLoader.randomPrompt()
    }

    fun getProject(projectId: Int): Project {
        return dataStore.findProjectById(projectId)
    }

    fun getTimelineDay(dateKey: String, projectId: Int): TimelineDay {
        return timelineStore.getDay(dateKey, projectId)
                ?: TimelineDay(projectId, dateKey)
    }

    fun saveFreestyleEntry(projectId: Int, freestyleIndexPos: Int, journalText: String) {
        // Casts without checking; the id of a project that is not freestyle throws
        // ClassCastException here.
        val freestyleProject = getProject(projectId) as FreestyleProject
        val metadata = getMetadata(freestyleIndexPos, freestyleProject)

        // Log before saving, so we can compare old to new
        logDiaryChange(metadata.diaryText ?: "", journalText)

        metadata.diaryText = journalText
        val snippet = freestyleProject.snippetDictionaryAtIndex(freestyleIndexPos)
        // The changed metadata object is written back under the same snippet key it was read with.
        snippetMetadataStore.putMetadata(metadata, snippet.key, projectId)
    }

    fun saveTimelineEntry(projectId: Int, dateKey: String, journalPrompt: String, journalText: String) {
        val day = getTimelineDay(dateKey, projectId)

        // Log before saving, so we can compare old to new
        logDiaryChange(day.journalEntry ?: "", journalText)

        day.journalPrompt = journalPrompt
        day.journalEntry = journalText
        timelineStore.putDay(day, getProject(projectId), false)
    }

    private fun logDiaryChange(oldText: String, newText: String) {
        // Only the length difference is measured: "abc" to "abcde" gives 2, while "abc" to "xyz"
        // gives 0 and is not logged.
        val changeLevel = abs(newText.length - oldText.length)
        if (changeLevel <= 0) {
            // Length unchanged
            return
        }

        val changeBucket = StringFormatUtil.bucketForCount(changeLevel)
        // An empty old text counts as a new entry; clearing a non-empty entry falls to the else
        // branch with Cleared set to Yes.
        if (oldText.isEmpty()) {
            com.flurry.android.FlurryAgent.logEvent("Diary entry created", mapOf("Length" to changeBucket))
        } else {
            com.flurry.android.FlurryAgent.logEvent("Diary entry edited", mapOf(
                    "Change" to changeBucket,
                    "Cleared" to if (newText.isEmpty()) "Yes" else "No"))
        }
    }

    fun attachView(view: JournalView) {
    }

    fun dispose() {
        disposables.clear()
    }
}
