/*
 * Automatically builds a short video snippet for each day in a list by picking one of that day's
 * local videos and cutting a clip from it. start resets state, starts the foreground service and
 * launches fillDays on the default dispatcher. For each day, fillDays selects a video, builds a
 * cut request and metadata, and cuts the clip; only successful cuts are kept, keyed by day. Every
 * status change is stored in status and posted on the EventBus, where AutoFillEngineService
 * listens. commitSnippets moves the kept files into place and records them, while cancel discards
 * them; both then run cancelAndReset, which returns the engine to Idle.
 */
package co.torrolia.android.autofill

import android.content.Context
import android.net.Uri
import co.torrolia.android.common.dispatch.DispatcherProvider
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.date.TimeFormats
import co.torrolia.android.date.UriDateResolver
import co.torrolia.android.day.cut.video.CutParamsForMedia
import co.torrolia.android.day.cut.video.SnippetCuttingRequest
import co.torrolia.android.entities.MetadataObject
import co.torrolia.android.entities.Snippet
import co.torrolia.android.entities.SnippetVideoMetadata
import co.torrolia.android.entities.enums.AssetType
import co.torrolia.android.entities.enums.SnippetCropMode
import co.torrolia.android.ffmpeg.FfmpegRunner
import co.torrolia.android.ffmpeg.SnippetCutter
import co.torrolia.android.projects.AppFileStore
import co.torrolia.android.projects.ProjectStore
import co.torrolia.android.snippet2.SnippetFactory
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

class AutoFillEngine(
    private val context: Context,
    private val fileStore: AppFileStore,
    private val ffmpegExecutor: FfmpegRunner,
    private val projectStore: ProjectStore,
    private val ffmpegEngine: SnippetCutter,
    private val photoLibraryAssetSelector: PhotoLibraryAssetSelector,
    private val commonSnippetCutComponents: SnippetFactory,
    private val mediaDateTakenExtractor: UriDateResolver,
    dispatcher: DispatcherProvider
) {

    private var coroutineScope = CoroutineScope(dispatcher.defaultDispatcher())

    /**
     * Holds only days whose cut succeeded; getThumbnailFile and commitSnippets read it.
     */
    private var snippetsByDay = mutableMapOf<DateTime, Snippet>()
    /**
     * Assigned first in resetState, so start must run before commitSnippets touches it.
     */
    private lateinit var metadataMap: MutableMap<DateTime, MetadataObject>
    private lateinit var daysToAutoFill: List<DateTime>
    /**
     * The day fillDays is working on, or null when no run is active or the run has finished.
     */
    private var currentDay: DateTime? = null

    private var projectId = -1
    private var autoFillJob: Job? = null
    private val random = Random()
    private var service: AutoFillEngineService? = null
    /**
     * Holds the last status passed to updateStatus, which is the only place it changes.
     */
    var status: AutoFillEngineStatus = AutoFillEngineStatus.Idle
        private set

    /**
     * Progress is the index of the current day over the day count. For example, with 10 days, the
     * fourth day (index 3) gives 30. The last day gives 90; Success follows instead of 100.
     */
    private fun calculateProgress(): Int {
        val processedDaysCount = daysToAutoFill.indexOf(currentDay)
        return ((processedDaysCount.toDouble() / daysToAutoFill.size.toDouble()) * 100).toInt()
    }

    private fun clearWorkDirectory() {
        val files = fileStore.autofillDir.listFiles()
        files?.forEach { it.delete() }
    }

    private fun createCutParams(metadata: SnippetVideoMetadata): SnippetCuttingRequest {
        val mediaParams = CutParamsForMedia(
            AssetType.video,
            metadata.mediaFile!!.absolutePath,
            metadata.rotatedWidth,
            metadata.rotatedHeight,
            randomStartOffset(metadata),
            0,
            SnippetCropMode.SnippetCropModeAspectFit,
            1000L,
            100,
            50
        )
        return SnippetCuttingRequest(mediaParams)
    }

    /**
     * Picks a start time near the middle of the clip, in the clip's own duration units. A duration
     * of 1500 starts at 0 and 2500 starts at 1250. A duration of 10000 gets a maxDiff of 2000, so
     * the start falls between 3001 and 6999, with each side of 5000 equally likely.
     */
    private fun randomStartOffset(metadata: SnippetVideoMetadata): Int {
        val offset = when {
            metadata.duration < 2000 ->
                0
            metadata.duration < 3000 ->
                (metadata.duration / 2)
            else -> {
                val sign = if (random.nextInt(100) < 50) -1 else 1
                val maxDiff = (metadata.duration * .2).toInt()
                val diff = random.nextInt(maxDiff) * sign
                (metadata.duration / 2) + diff
            }
        }
        return offset.toInt()
    }

    private fun moveFileToFinal(name: String) {
        fileStore.getAutofillFile(name).renameTo(fileStore.getFile(name))
    }

    private fun fillDays() {
        // Non-null because start assigns autoFillJob before starting the lazy job.
        val job = autoFillJob!!
        // resetState swaps in new objects instead of clearing them, so a reset during a run leaves
        // this loop writing into the old maps.
        val days = daysToAutoFill
        val snippets = snippetsByDay
        val metadatas = metadataMap
        days.indices.forEach { index ->
            if (job.isCancelled) return
            val dateTime = days[index]
            currentDay = dateTime
            updateStatus(AutoFillEngineStatus.InProgress(calculateProgress()))

            // Null means the day has no readable video, and the day is skipped.
            val metadata = photoLibraryAssetSelector.selectForDay(dateTime)
            if (metadata != null) {
                val cutParams = createCutParams(metadata)
                val snippet = commonSnippetCutComponents.createRawSnippet()

                val metadataTitle = TimeFormats.formatIsoDate(dateTime)
                // The capture date may be null, in which case the metadata gets no date.
                val captureDateTime = mediaDateTakenExtractor.dateTimeFromUri(Uri.fromFile(metadata.mediaFile), true)
                val metadataObject = commonSnippetCutComponents.createMetadata(
                    cutParams,
                    metadataTitle,
                    null,
                    null,
                    captureDateTime?.toDate()
                )

                val project = projectStore.getProjectById(projectId)
                val cutResult = ffmpegEngine.cutMedia(cutParams, project, snippet, metadataObject, true)

                // A failed cut leaves the day out of both maps, so it gets no thumbnail and is
                // never committed.
                if (cutResult) {
                    snippets[dateTime] = snippet
                    metadatas[dateTime] = metadataObject
                }
            }
        }
        currentDay = null
        updateStatus(AutoFillEngineStatus.Success)
    }

    /**
     * The event is posted on the caller's thread, which is the worker thread during a run. The
     * service receives it on the main thread.
     */
    private fun updateStatus(status: AutoFillEngineStatus) {
        this.status = status
        EventBus.getDefault().post(status)
    }

    private fun resetState() {
        snippetsByDay = mutableMapOf()
        metadataMap = mutableMapOf()
        daysToAutoFill = listOf()
        currentDay = null
    }

    /**
     * Work is stopped before the state is cleared and the work directory emptied. Idle is posted
     * last, and the service ignores it.
     */
    private fun cancelAndReset() {
        autoFillJob?.cancel()
        ffmpegExecutor.cancel()
        service?.stopAutoFillService()
        resetState()
        clearWorkDirectory()
        updateStatus(AutoFillEngineStatus.Idle)
    }

    fun cancel() {
        com.flurry.android.FlurryAgent.logEvent("Auto-Fill: Auto-Fill cancelled")
        cancelAndReset()
    }

    fun getThumbnailFile(itemDateTime: DateTime) =
        snippetsByDay[itemDateTime]?.let { fileStore.getAutofillFile(it.thumbnailFilename) }

    fun isCurrentDay(itemDateTime: DateTime) = itemDateTime == currentDay

    /**
     * Files must leave the autofill directory before cancelAndReset empties it, or they would be
     * deleted.
     */
    fun commitSnippets() {
        snippetsByDay.forEach { (date, snippet) ->
            val snippetMetadata = metadataMap[date]
            moveFileToFinal(snippet.rawFilename)
            moveFileToFinal(snippet.thumbnailFilename)

            ffmpegEngine.recordSnippet(projectStore.getProjectById(projectId), snippet, snippetMetadata, -1)
        }
        cancelAndReset()
    }

    fun setService(service: AutoFillEngineService?) {
        this.service = service
    }

    fun start(projectId: Int, daysToFill: List<DateTime>) {
        resetState()
        this.projectId = projectId
        daysToAutoFill = daysToFill
        AutoFillEngineService.start(context)
        // The foreground service is started first, so it is already registered on the EventBus
        // before the first status is posted. The job starts only once autoFillJob holds it, as
        // fillDays reads it.
        autoFillJob = coroutineScope.launch(start = CoroutineStart.LAZY) {
            try {
                fillDays()
            } catch (e: Throwable) {
                // An interrupted run ends silently with no status change. Any other error is
                // logged and reported as Error.
                if (e is InterruptedException)
                    return@launch

                Logger.logExceptionWithParams("Error during Auto-Fill", e, null)
                currentDay = null
                updateStatus(AutoFillEngineStatus.Error)
            }
        }
        autoFillJob?.start()
    }

    companion object {
        private val tag = AutoFillEngine::class.java.simpleName
    }
}
