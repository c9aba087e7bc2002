/*
 * Locates the old app's folder at the root of external storage and builds a merged migration plan
 * from its subfolders. isAppFolderEmpty tells whether there is anything to migrate.
 * generateMigrationPlan lists the subfolders once and passes that same list to both parsers.
 */
package co.torrolia.android.migration.local

import android.os.Environment
import co.torrolia.android.migration.model.MergedProjectList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class MigrationLocalFolderParser(
    private val migrationLocalCommonFunctions: MigrationLocalCommonFunctions,
    private val migrationLocalTimelineParser: MigrationLocalTimelineParser,
    private val migrationLocalFreestyleParser: MigrationLocalFreestyleParser
) {
    private val appFolderName = ".1second"

    private fun buildAppFolder() = File(
        Environment.getExternalStorageDirectory().toString() + File.separator + appFolderName
    )

    fun isAppFolderEmpty(): Boolean {
        val appFolder = buildAppFolder()
        return if (!appFolder.exists())
            // Elvis binds tighter than <=, so a null listing counts as 0, and the result is true
            // for a missing, unreadable or empty folder.
            true
        else appFolder.listFiles()?.count() ?: 0 <= 0
    }

    /**
     * Map every day folder of the old app stored on disk into lists of timeline and freestyle projects
     */
    suspend fun generateMigrationPlan(): MergedProjectList = withContext(Dispatchers.Default) {
        val appFolder = buildAppFolder()
        val allFolders = migrationLocalCommonFunctions.getAllSubfolders(appFolder)
        // The timeline projects come first in the merged list and the freestyle projects second;
        // the listing itself runs on IO.
        return@withContext MergedProjectList(
            *arrayOf(
                migrationLocalTimelineParser.parseTimelineProjects(allFolders),
                migrationLocalFreestyleParser.parseFreestyleProjects(allFolders)
            )
        )
    }
}
