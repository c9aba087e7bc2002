/*
 * Copies the projects of a migration plan into the local project store, one snippet at a time.
 * `setMigrationPlan` renames clashing projects, and `selectedProjectsForMigrationList` must be
 * assigned before `start`, `getOverallProgress` or `getSelectedProjects` are called. `start`
 * launches a coroutine that runs `performMigration`, which calls `migrateProject` and then
 * `migrateSnippet` for each snippet. Every state change is stored in `state` and posted on the
 * default EventBus. `cancel` stops the job, ffmpeg and the service, then posts Idle.
 */
package co.torrolia.android.migration.engine

import android.content.Context
import co.torrolia.android.common.dispatch.DispatcherProvider
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.date.TimeFormats
import co.torrolia.android.entities.MetadataObject
import co.torrolia.android.entities.Project
import co.torrolia.android.entities.enums.ProjectType
import co.torrolia.android.ffmpeg.FfmpegRunner
import co.torrolia.android.ffmpeg.SnippetCutter
import co.torrolia.android.migration.drive.MigrationGDriveHandler
import co.torrolia.android.migration.model.MergedProjectList
import co.torrolia.android.migration.model.MigrationProject
import co.torrolia.android.migration.model.snippet.DriveSnippet
import co.torrolia.android.migration.model.snippet.LocalSnippet
import co.torrolia.android.migration.model.snippet.MigrationSnippet
import co.torrolia.android.projects.ProjectManager
import co.torrolia.android.projects.ProjectStore
import co.torrolia.android.snippet2.SnippetFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.io.File

class MigrationEngine constructor(
        private val context: Context,
        private val ffmpegExecutor: FfmpegRunner,
        private val projectStore: ProjectStore,
        private val dataStore: ProjectManager,
        private val ffmpegEngine: SnippetCutter,
        private val commonSnippetCutComponents: SnippetFactory,
        private val migrationGDriveHandler: MigrationGDriveHandler,
        private val dispatcher: DispatcherProvider
) {
    /**
     * The coroutine started by `start` runs in this scope, and its Job is kept in `job` so that
     * `stopMigration` can cancel it.
     */
    private val scope: CoroutineScope = CoroutineScope(dispatcher.defaultDispatcher())
    var state: MigrationEngineStatus = MigrationEngineStatus.Idle

    private var job: Job? = null

    private lateinit var migrationPlan: MergedProjectList
    lateinit var selectedProjectsForMigrationList: MutableList<MigrationProject>
    var service: MigrationEngineService? = null

    /**
     * Deletes the first stored project with the same title before creating a new one, so a rerun
     * replaces the earlier result instead of adding a duplicate. Included projects become Timeline
     * projects and the rest become Freestyle projects.
     */
    private fun recreateProject(project: MigrationProject): Project {
        val existingProject = projectStore.getProjects().firstOrNull { it.title == project.name }

        existingProject?.let {
            dataStore.removeProject(it)
        }

        return dataStore.createProject(
                if (project.included) ProjectType.ProjectTypeTimeline else ProjectType.ProjectTypeFreestyle,
                project.name,
                false
        )
    }

    private fun createMetadata(dateKey: String): MetadataObject {
        val metadata = MetadataObject.empty()
        val dateText = TimeFormats.formatDateString(dateKey)
        metadata.dateKey = dateKey
        metadata.dateText = dateText
        return metadata
    }

    /**
     * The field is set before posting, so a subscriber that reads `state` sees the value it was
     * sent.
     */
    private fun updateState(state: MigrationEngineStatus) {
        this.state = state
        EventBus.getDefault().post(state)
    }

    /**
     * Changes the project's name in place until no stored project has that title, for example
     * "Trip" becomes "Trip_copied" and then "Trip_copied_copied".
     */
    private fun makeTitleUnique(p: MigrationProject) {
        while (dataStore.hasProjectTitled(p.name))
            p.name += "_copied"
    }

    /**
     * Posts Idle last, after the job, ffmpeg and the service have been told to stop.
     */
    private fun stopMigration() {
        job?.cancel()
        ffmpegExecutor.cancel()
        service?.stopMigration()
        updateState(MigrationEngineStatus.Idle)
    }

    fun cancel() {
        com.flurry.android.FlurryAgent.logEvent("Migration: Migration cancelled")
        stopMigration()
    }

    /**
     * Integer average of each project's percentComplete, truncated: 50, 100 and 0 give 150 / 3 =
     * 50. An empty selection gives 0.
     */
    fun getOverallProgress(): Int = if (selectedProjectsForMigrationList.isEmpty()) 0
        else selectedProjectsForMigrationList.sumBy { it.getPercentComplete() } / selectedProjectsForMigrationList.size

    fun getPlannedProjects() = migrationPlan.projects

    fun getSelectedProjects() = selectedProjectsForMigrationList

    internal suspend fun migrateProject(project: MigrationProject) {
        val localProject = recreateProject(project)

        // Snippets are migrated in order. With three snippets, `completedCount` goes 1, 2, 3, and
        // InProgress is posted after each one so listeners can read the new progress.
        project.snippets.forEachIndexed { index, snippet ->
            migrateSnippet(localProject, snippet)
            project.completedCount = index + 1
            updateState(MigrationEngineStatus.InProgress)
        }
    }

    /**
     * Runs on `Dispatchers.Default`. Drive snippets are downloaded to files first, and local
     * snippets use their files as they are.
     */
    internal suspend fun migrateSnippet(project: Project, migrationSnippet: MigrationSnippet) = withContext(Dispatchers.Default) {
        val snippet = commonSnippetCutComponents.createCookedSnippet()
        val metadata = createMetadata(migrationSnippet.dateKey)

        val videoClip: File
        val thumbImage: File
        when (migrationSnippet){
           is LocalSnippet -> {
                videoClip = migrationSnippet.videoClipFile
                thumbImage = migrationSnippet.thumbnailFile
            }
            is DriveSnippet -> {
                videoClip = migrationGDriveHandler.downloadFile(migrationSnippet.videoClipGDriveFile)
                thumbImage = migrationGDriveHandler.downloadFile(migrationSnippet.thumbnailGDriveFile)
            }
        }

        // The snippet is recorded only when `migrateSnippet` returns true. On false nothing is
        // recorded and the caller still counts the snippet as completed.
        if (ffmpegEngine.migrateSnippet(videoClip, thumbImage, snippet)) {
            ffmpegEngine.recordSnippet(project, snippet, metadata, -1)
        }
    }

    /**
     * Projects are migrated one after another in list order. An exception stops the remaining ones
     * and reaches the handler in `start`.
     */
    internal suspend fun performMigration() {
        selectedProjectsForMigrationList.forEach {
            migrateProject(it)
        }
    }

    /**
     * Titles are made unique against the store before the plan is kept. This means
     * `recreateProject` normally finds no project with the same title to delete.
     */
    fun setMigrationPlan(mP: MergedProjectList) {
        mP.projects.forEach {
            makeTitleUnique(it)
        }
        migrationPlan = mP
    }

    fun start() {
        MigrationEngineService.start(context)
        // The foreground service is started before the job is launched.
        job = scope.launch {
            try {
                updateState(MigrationEngineStatus.InProgress)

                performMigration()

                updateState(MigrationEngineStatus.Success)
            } catch (e: Throwable) {
                // An InterruptedException or a cancellation ends the job without posting a new state.
                if (e is InterruptedException || e is CancellationException) {
                    return@launch
                }
                Logger.logExceptionWithParams(message = "Error during Migration", error = e)
                updateState(MigrationEngineStatus.Error(e.message ?: e.toString()))
            }
        }
    }

    companion object {
        private val TAG = MigrationEngine::class.java.simpleName
    }
}
