/*
 * Builds migration plans from a local folder or a Google Drive app folder, and exposes the shared
 * MigrationEngine's status, selection and progress to the view. Each generate call first cancels
 * the previous plan job and clears the engine's plan and selection. It then launches a coroutine
 * in viewModelScope that stores the parsed plan in the engine and reports the outcome as a
 * MigrationEvent in MigrationState. startMigration, stopMigration and markIdle forward straight to
 * the engine, which MigrationProjectAdapter also reads.
 */
package co.torrolia.android.migration.view

import androidx.lifecycle.viewModelScope
import co.torrolia.android.common.base.StateViewModel
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.migration.drive.MigrationGDriveAuthentication
import co.torrolia.android.migration.drive.MigrationGDriveFolderParser
import co.torrolia.android.migration.engine.MigrationEngine
import co.torrolia.android.migration.engine.MigrationEngineStatus
import co.torrolia.android.migration.local.MigrationLocalFolderParser
import co.torrolia.android.migration.model.MergedProjectList
import co.torrolia.android.migration.model.MigrationProject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class MigrationModel(
    private val migrationEngine: MigrationEngine,
    private val localFolderParser: MigrationLocalFolderParser,
    private val gDriveFolderParser: MigrationGDriveFolderParser,
) : StateViewModel<MigrationState>(MigrationState()) {

    /**
     * This is read live from the engine on each access, so callers get the current status rather
     * than a snapshot.
     */
    val state: MigrationEngineStatus
        get() = migrationEngine.state

    val selectedProjects: List<MigrationProject>
        get() = migrationEngine.getSelectedProjects()

    fun startMigration() {
        migrationEngine.start()
    }

    fun stopMigration() {
        migrationEngine.cancel()
    }

    /**
     * Publishes the event through enqueueUpdate as a copy of the current state with only
     * queryResultEvent replaced.
     */
    private fun sendQueryResultEvent(event: MigrationEvent) {
        enqueueUpdate { copy(queryResultEvent = event) }
    }

    /**
     * Holds the job of the latest plan query, so a new query can cancel one that is still running.
     */
    private var planJob: Job? = null

    private fun cancelPendingJob() {
        planJob?.cancel()
    }

    /**
     * Clearing the plan and selection before each query means nothing from an earlier source
     * remains if the new query fails or finds nothing.
     */
    private fun resetEngine() {
        migrationEngine.setMigrationPlan(MergedProjectList())
        migrationEngine.selectedProjectsForMigrationList = mutableListOf()
    }

    val overallProgress: Int
        get() {
            return migrationEngine.getOverallProgress()
        }

    fun generateGDriveMigrationPlan(
        migrationGDriveAuthentication: MigrationGDriveAuthentication,
    ) {
        // Cancelling first stops two queries from racing to set the plan, and the reset runs
        // synchronously before the new job starts.
        cancelPendingJob()
        resetEngine()
        planJob = viewModelScope.launch {
            try {
                sendQueryResultEvent(MigrationEvent.Loading())
                // The steps run in this order: credentials are stored, folder entries are read,
                // then the folder is checked for emptiness. An empty folder therefore never
                // reaches plan generation.
                gDriveFolderParser.storeEntry(migrationGDriveAuthentication)
                gDriveFolderParser.readAppFolderEntries()
                if (gDriveFolderParser.isFolderEmpty()) {
                    sendQueryResultEvent(MigrationEvent.GDriveNothingToMigrate())
                    return@launch
                }
                migrationEngine.setMigrationPlan(gDriveFolderParser.generateMigrationPlan())
                sendQueryResultEvent(MigrationEvent.Success())
            } catch (e: CancellationException) {
                // no action required
            } catch (e: Exception) {
                // A cancelled job, whether from a newer query or from viewModelScope being
                // cleared, is caught above and reports nothing. Any other exception is logged and
                // becomes a Failure whose text is the exception message, or the exception itself
                // if that message is null, e.g. "Error:timeout".
                Logger.logExceptionWithParams("Error querying GDrive folder for projects", e, null)
                sendQueryResultEvent(MigrationEvent.Failure("Error:${e.message ?: e}"))
            }
        }
    }

    fun generateLocalMigrationPlan() {
        cancelPendingJob()
        resetEngine()
        planJob = viewModelScope.launch {
            try {
                // Unlike the Drive path, the emptiness check comes before Loading, so an empty
                // local folder yields LocalNothingToMigrate with no Loading event first.
                if (localFolderParser.isAppFolderEmpty()) {
                    sendQueryResultEvent(MigrationEvent.LocalNothingToMigrate())
                    return@launch
                }
                sendQueryResultEvent(MigrationEvent.Loading())
                migrationEngine.setMigrationPlan(localFolderParser.generateMigrationPlan())
                sendQueryResultEvent(MigrationEvent.Success())
            } catch (e: CancellationException) {
                // no action required
            } catch (e: Exception) {
                Logger.logExceptionWithParams("Error querying local folder for projects", e, null)
                sendQueryResultEvent(MigrationEvent.Failure("Error:${e.message ?: e}"))
            }
        }
    }

    /**
     * Returning the engine to Idle lets the adapter accept selection taps again and hide
     * per-project progress.
     */
    fun markIdle() {
        migrationEngine.state = MigrationEngineStatus.Idle
    }
}
