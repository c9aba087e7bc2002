/*
 * Builds migration projects from timeline project folders. Only folders whose names pass
 * isCcTimelineFolder are parsed. Each subfolder is treated as one day, dated by formatFolderDate
 * applied to its name, and turned into a snippet by createDay in subfolder order. Projects are
 * created with true where the freestyle parser passes false, and empty ones are discarded.
 */
package co.torrolia.android.migration.local

import co.torrolia.android.migration.common.FolderNames
import co.torrolia.android.migration.model.MigrationProject
import java.io.File

class MigrationLocalTimelineParser(
        private val migrationCommonFunctions: FolderNames,
        private val migrationLocalCommonFunctions: MigrationLocalCommonFunctions
) {

    private suspend fun parseTimelineProject(projectFolder: File): MigrationProject {

        // Unlike freestyle projects, no sequence file is consulted, so the order is exactly what
        // getAllSubfolders returns.
        val dayFolders = migrationLocalCommonFunctions.getAllSubfolders(projectFolder)

        val projectName = migrationCommonFunctions.extractProjectName(projectFolder.name)
        val migrationProject = MigrationProject(projectName, true)
        dayFolders.forEach { dayFolder ->

            val dateString = migrationCommonFunctions.formatFolderDate(dayFolder.name)
            // A subfolder whose name does not parse to a date is skipped, so it is never dated by
            // file time or the current time.
            if (dateString != null) {
                migrationLocalCommonFunctions.createDay(dayFolder, dateString)?.let {
                    migrationProject.snippets += it
                }
            }
        }
        return migrationProject
    }

    suspend fun parseTimelineProjects(projects: List<File>): MutableList<MigrationProject> {
        val migrationProjects = mutableListOf<MigrationProject>()
        projects.forEach { projectFolder ->
            if (migrationCommonFunctions.isCcTimelineFolder(projectFolder.name)) {
                val migrationProject = parseTimelineProject(projectFolder)
                // An empty project is omitted, so the result can be shorter than the number of
                // matching folders.
                if (migrationProject.snippets.isNotEmpty())
                    migrationProjects.add(migrationProject)
            }
        }
        return migrationProjects
    }
}
