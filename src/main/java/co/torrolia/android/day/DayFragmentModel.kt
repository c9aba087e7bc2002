/*
 * Backs the day screen: it loads one project day and its snippets with metadata into a view state,
 * then answers queries and applies edits against it. updateViewState must run first, because every
 * index-based method reads through dayViewState(). Edits go straight to the timeline and metadata
 * stores. Sharing runs the cutter off the main thread and reports Loading, Success or Failure
 * through shareSnippetResult.
 */
package co.torrolia.android.day

import androidx.core.util.component1
import androidx.core.util.component2
import androidx.lifecycle.viewModelScope
import co.torrolia.android.AppPreferences
import co.torrolia.android.MainApplication
import co.torrolia.android.common.base.StateViewModel
import co.torrolia.android.common.dispatch.DispatcherProvider
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.di2.yesNo
import co.torrolia.android.entities.Snippet
import co.torrolia.android.entities.TimelineDay
import co.torrolia.android.ffmpeg.SnippetCutter
import co.torrolia.android.projects.ProjectManager
import co.torrolia.android.projects.SnippetMetadataStore
import co.torrolia.android.projects.TimelineStore
import com.flurry.android.FlurryAgent
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DayFragmentModel(
    private val ffmpegEngine: SnippetCutter,
    private val dataStore: ProjectManager,
    private val timelineStore: TimelineStore,
    private val snippetMetadataStore: SnippetMetadataStore,
    private val appSettings: AppPreferences,
    private val dispatcher: DispatcherProvider
): StateViewModel<DayFragmentState>(DayFragmentState()) {
    override val logTag: String = DayFragmentModel::class.java.name

    /**
     * Each share step replaces the previous result in state, so the state holds only the latest of
     * Loading, Success or Failure.
     */
    private fun updateShareSnippetResult(snippetResult: ShareSnippetResult) = enqueueUpdate {
        copy(shareSnippetResult = snippetResult)
    }

    /**
     * Both of these queries pass the cutter the current project and the current day's date key.
     */
    fun isDaySnippetAvailable(index: Int): Boolean =
        ffmpegEngine.hasPendingDated(dayViewState().project.projectID, dayViewState().currentDay.dateKey, index)

    fun getDaySnippetCount(): Int =
        ffmpegEngine.countPending(dayViewState().project, dayViewState().currentDay.dateKey)

    /**
     * True only when the session has no active subscription and the current day holds at least one
     * snippet, so an empty day never allows sharing.
     */
    fun canShareSnippet(): Boolean =
        !MainApplication.getInstance().sessionState.hasActiveSubscription() &&
                dayViewState().currentDay.snippets.size != 0

    fun shouldShowTips(): Boolean = appSettings.shouldShowPrivateSnippetsInfo()

    fun toggleFavorite(index: Int){
        val currentDay = dayViewState().currentDay
        currentDay.toggleFavoriteSnippet(index)
        timelineStore.putDay(currentDay, dayViewState().project, false)
        // The event reads the favorite after toggling, so a null favorite means the toggle cleared
        // it and the event logs Unfave.
        FlurryAgent.logEvent("Snippet Action", mapOf("Action" to if(currentDay.favoriteSnippet == null) "Unfave" else "Fave"))
    }

    fun toggleSnippetPrivate(index: Int) {
        val snippet = dayViewState().snippetsWithMetadata.at(index).first
        val projectId = dayViewState().project.projectID
        // The metadata is fetched from the store by snippet key, not taken from the view state,
        // then flipped and written back.
        val metadata = snippetMetadataStore.getMetadata(snippet.key, projectId)
        metadata.isPrivate = !metadata.isPrivate
        snippetMetadataStore.putMetadata(metadata, snippet.key, projectId)

        FlurryAgent.logEvent("Snippet - isPrivate changed", mapOf(
            "Project type" to "Timeline", "Private" to metadata.isPrivate.yesNo()
        ))
    }

    fun updateSnippetLocation(index: Int, newLocationText: String){
        val (snippet, metadata) = dayViewState().snippetsWithMetadata.at(index)

        // Skips the store write when the text is unchanged, for example when the same place name
        // is typed again.
        if (newLocationText == metadata.locationName) return

        // This changes the metadata object held inside the current view state before it is
        // persisted, so no new state update is queued.
        metadata.locationName = newLocationText
        timelineStore.updateSnippetMetadata(metadata, snippet, dayViewState().project)
    }

    fun updateViewState(projectId: Int, dateKey: String) {
        val project = dataStore.findProjectById(projectId)
        // A date with no stored day gets an empty TimelineDay tagged with this project and date.
        // It is saved at once, before its snippets are looked up.
        val currentDay = timelineStore.getDay(dateKey, projectId) ?: TimelineDay().apply {
            this.projectID = projectId
            this.dateKey = dateKey

            timelineStore.putDay(this, project, false)
        }
        val snippetsWithMetadata = timelineStore.getSnippetsWithMetadata(currentDay, project)

        enqueueUpdate { copy(dayViewState = DayViewState(project, currentDay, snippetsWithMetadata)) }
    }

    fun dayViewState(): DayViewState {
        // The !! means that each caller needs a loaded view state; before updateViewState has set
        // one, this throws NullPointerException.
        return currentState.dayViewState!!
    }

    fun removeSnippet(index: Int) {
        timelineStore.removeSnippetAt(index, dayViewState().currentDay, dayViewState().project, true)
    }

    /**
     * Runs on the default dispatcher because blockingGet blocks its thread until the cutter
     * returns a file. Any Exception becomes a Failure result instead of propagating.
     */
    suspend fun generateSnippetAsync(snippetIndex: Int) = withContext(dispatcher.defaultDispatcher()) {
        val (snippet, metadataObject) = dayViewState().snippetsWithMetadata.at(snippetIndex)
        try {
            val sharedFile = ffmpegEngine.prepareCookedFile(snippet, metadataObject).blockingGet()
            updateShareSnippetResult(ShareSnippetResult.Success(sharedFile))
        } catch (e: Exception){
            Logger.logExceptionWithParams("Failed to generate snippet to share", e)

            updateShareSnippetResult(ShareSnippetResult.Failure(e))
        }
    }

    fun generateSnippetToShare(snippetIndex: Int) {
        viewModelScope.launch {
            // Loading is posted before the work starts so the screen can show progress. The
            // coroutine belongs to viewModelScope, so it is cancelled when the model is cleared.
            updateShareSnippetResult(ShareSnippetResult.Loading())
            generateSnippetAsync(snippetIndex)
        }
    }

    fun getSnippetFile(snippet: Snippet): File? {
        val dayViewState = currentState.dayViewState
        // Unlike dayViewState(), this accepts an unloaded state and returns null instead of
        // throwing.
        return if (dayViewState == null) null else timelineStore.getThumbnailFile(snippet, dayViewState.project)
    }

    fun isSnippetSaved(index: Int): Boolean {
        val snippet = dayViewState().snippetsWithMetadata.at(index).first
        return dataStore.isCookedOnly(snippet)
    }

    fun dismissTips(){
        appSettings.clearPrivateSnippetsInfoDialog()
    }

    fun isSnippetPrivate(snippetIndex: Int): Boolean =
        dayViewState().snippetsWithMetadata.at(snippetIndex).second.isPrivate
}
