/*
 * Runs a Drive-based migration. It initialises the handler with the given authentication, loads
 * the app folder entries into the shared common-functions object and checks whether any were
 * found. It then builds the migration plan from the timeline and freestyle parsers.
 */
package co.torrolia.android.migration.drive

import co.torrolia.android.migration.model.MergedProjectList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MigrationGDriveFolderParser(
    private val migrationGDriveHandler: MigrationGDriveHandler,
    private val migrationGDriveTimelineParser: MigrationGDriveTimelineParser,
    private val migrationGDriveFreestyleParser: MigrationGDriveFreestyleParser,
    private val migrationGDriveCommonFunctions: MigrationGDriveCommonFunctions
) {
    suspend fun storeEntry(authentication: MigrationGDriveAuthentication) {
        migrationGDriveHandler.initDrive(authentication)
    }

    suspend fun generateMigrationPlan(): MergedProjectList {
        return withContext(Dispatchers.Default) {
            // Timeline projects are parsed before freestyle ones, one after the other, and the
            // merged list receives both results in that order.
            val timelineProjects = migrationGDriveTimelineParser.parseTimelineProjects()
            val freestyleProjects = migrationGDriveFreestyleParser.parseFreestyleProjects()
            return@withContext MergedProjectList(*arrayOf(timelineProjects, freestyleProjects))
        }
    }

    /**
     *  Checks whether the stored drive entries are empty
     */
    fun isFolderEmpty(): Boolean { return migrationGDriveCommonFunctions.listOfAllDriveEntries.isEmpty() }

    /**
     * Reads the app folder entries from Drive and stores them in the common functions
     */
    suspend fun readAppFolderEntries() {
        // isFolderEmpty reads listOfAllDriveEntries from the same common-functions object that
        // this call fills through setAllEntries.
        migrationGDriveCommonFunctions.setAllEntries(migrationGDriveHandler.getAppFolderEntries())
    }
}
