/*
 * Connects the journal fragment to storage. getDay reads a day from TimelineStore or builds an
 * empty one, saveEntry writes the prompt and entry text back, and nextPrompt draws a random
 * prompt. Each save first compares old and new entry lengths to log an analytics event.
 */
package co.torrolia.android.day.journal.timeline

import co.torrolia.android.api.JournalPromptProvider
import co.torrolia.android.date.StringFormatUtil
import co.torrolia.android.entities.Project
import co.torrolia.android.entities.TimelineDay
import co.torrolia.android.projects.ProjectManager
import co.torrolia.android.projects.TimelineStore
import com.flurry.android.FlurryAgent

class JournalTimelinePresenter(
  private val dataStore: ProjectManager,
  private val timelineStore: TimelineStore,
  private val journalPromptsLoader: JournalPromptProvider
) {

  interface JournalView {

  }

  private val disposables = io.reactivex.disposables.CompositeDisposable()

  /**
   * Logs only when the length changes, so an edit of equal length records nothing. An empty old
   * text counts as a creation. Otherwise it counts as an edit, with Cleared set to Yes when the
   * new text is empty. Example: old 10 chars, new 0 gives diff 10, an edit with Cleared Yes.
   */
  private fun recordEntryChange(
    oldText: String,
    newText: String
  ) {
    val diff = Math.abs(newText.length - oldText.length)
    if (diff <= 0) return

    val change = StringFormatUtil.bucketForCount(diff)
    val clear = if (newText.isEmpty()) "Yes" else "No"
    if (oldText.isEmpty()) {
      FlurryAgent.logEvent(
          "Diary entry created",
          mapOf(
              "Length" to change
          )
      )
    } else {
      FlurryAgent.logEvent(
          "Diary entry edited",
          mapOf(
              "Change" to change,
              "Cleared" to clear
          )
      )
    }
  }

  fun nextPrompt(): String = journalPromptsLoader.randomPrompt()

  fun getProject(projectId: Int): Project = dataStore.findProjectById(projectId)

  /**
   * Never returns null: a missing day becomes a new TimelineDay for this project and date.
   */
  fun getDay(
    dateKey: String,
    projectId: Int
  ): TimelineDay = timelineStore.getDay(dateKey, projectId) ?: TimelineDay(projectId, dateKey)

  fun saveEntry(
    projectId: Int,
    dateKey: String,
    journalPrompt: String,
    journalText: String
  ) {
    // The day is read fresh on each save. Its old entry, treated as empty if null, feeds the
    // analytics before being overwritten.
    getDay(dateKey, projectId).let { day ->
      recordEntryChange(day.journalEntry ?: "", journalText)
      day.journalPrompt = journalPrompt
      day.journalEntry = journalText
      timelineStore.putDay(day, getProject(projectId), false)
    }

  }

  fun dispose() {
    disposables.clear()
  }

  fun attachView(view: JournalView) {
  }
}
