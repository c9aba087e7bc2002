/*
 * Turns Google Drive timeline folders into deduplicated migration projects. parseTimelineProjects
 * takes every Drive entry that is a folder with a timeline name, parses each one into an included
 * project, then deduplicates the project list. Within a project, each day subfolder with a
 * parsable date adds at most one snippet, and snippets are deduplicated per project.
 */
package co.torrolia.android.migration.drive

import co.torrolia.android.migration.common.FolderNames
import co.torrolia.android.migration.model.MigrationProject
import co.torrolia.android.migration.model.snippet.MigrationSnippet
import com.google.api.services.drive.model.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MigrationGDriveTimelineParser(
    private val migrationGDriveCommonFunctions: MigrationGDriveCommonFunctions,
    private val migrationCommonFunctions: FolderNames,
    private val deduplicator: MigrationGDriveDeduplicator
) {
    internal suspend fun getListOfTimelineFolders(): List<File> = withContext(Dispatchers.IO) {
        migrationGDriveCommonFunctions.listOfAllDriveEntries.filter {
            migrationGDriveCommonFunctions.isFolder(it) && migrationCommonFunctions.isCcTimelineFolder(it.name)
        }
    }

    internal suspend fun parseTimelineProject(projectFolder: File): MigrationProject {
        val snippets = mutableListOf<MigrationSnippet>()
        migrationCommonFunctions.run {
            // Subfolders whose names give no formatted date, or whose snippet parse returns null,
            // add nothing.
            migrationGDriveCommonFunctions.getAllSubfolders(projectFolder).forEach { dayFolder ->
                formatFolderDate(dayFolder.name)?.let {
                    migrationGDriveCommonFunctions.parseSnippetFolder(dayFolder, it)?.let { snippet ->
                        snippets += snippet
                    }
                }
            }

            return MigrationProject(
                projectName = extractProjectName(projectFolder.name),
                included = true
            ).also {
                it.snippets = deduplicator.deduplicateSnippetsList(snippets)
            }
        }
    }

    suspend fun parseTimelineProjects() =
        deduplicator.deduplicateProjectsList(
            getListOfTimelineFolders().mapNotNull {
                // The result is never null, so mapNotNull keeps one project per timeline folder,
                // even a folder with no snippets.
                parseTimelineProject(it)
            }
        )
}
