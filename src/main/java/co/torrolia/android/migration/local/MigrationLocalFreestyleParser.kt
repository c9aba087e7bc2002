/*
 * Builds migration projects from freestyle project folders on disk. parseFreestyleProjects keeps
 * only folders whose names pass isFfTimelineFolder and parses each one. The snippet folders are
 * ordered by the clip ids in the project's sequence.json, or taken as all subfolders when that
 * list is missing, unreadable or empty. Each folder gets a date key and is handed to createDay.
 * Projects that end up with no snippets are dropped.
 */
package co.torrolia.android.migration.local

import android.util.Log
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.date.TimeFormats
import co.torrolia.android.helpers.json.JsonDataMarshaller
import co.torrolia.android.migration.common.FolderNames
import co.torrolia.android.migration.dto.sequence.FreestyleSequence
import co.torrolia.android.migration.model.MigrationProject
import co.torrolia.android.migration.model.snippet.MigrationSnippet
import com.google.common.base.Charsets
import com.google.common.io.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import java.io.File

class MigrationLocalFreestyleParser(
        private val migrationCommonFunctions: FolderNames,
        private val migrationLocalCommonFunctions: MigrationLocalCommonFunctions,
        private val dataMarshaller: JsonDataMarshaller
) {

    /**
     * Picks the timestamp in falling order of preference: the metaproperty value, then the
     * clip.mp4 modification time, then the current time. A folder with neither source is therefore
     * dated to the moment of migration.
     */
    private fun getFolderDateKey(folder: File): String {
        val clipFile = File(folder, "clip.mp4")
        val dateTimestamp = readClipDateFromMetaproperty(folder)?.toLong() ?: if (clipFile.exists()) {
            clipFile.lastModified()
        } else {
            System.currentTimeMillis()
        }
        // withMillis on DateTime.now() keeps the default time zone, so the same millis can give a
        // different key on devices in other zones.
        return TimeFormats.formatIsoDate(DateTime.now().withMillis(dateTimestamp))
    }

    private fun readClipDateFromMetaproperty(folder: File): String? {
        // The clip date is encoded in the name of a metaproperty file; stripping the markers leaves the value
        folder.listFiles()?.forEach {
            // All four markers must appear in the name. The first matching file in listFiles order
            // wins, and a folder that cannot be listed yields null.
            if (it.name.contains(".metaproperty.") && it.name.contains("freestyle_clip_date") &&
                    it.name.contains("CPKEY.") && it.name.contains(".CPVALUE.")) {
                return (it.name
                        .replace(".metaproperty.", "")
                        .replace("freestyle_clip_date", "")
                        .replace("CPKEY.", "")
                        .replace(".CPVALUE.", ""))
            }
        }

        return null
    }

    /**
     * Folders named in the sequence but missing on disk are silently dropped. An id listed twice
     * yields the same folder twice, so that clip becomes two snippets.
     */
    private suspend fun getFreestyleSnippetsFolderListInOrder(folder: File): List<File> {
        return parseSequenceJson(folder)?.let { sequenceJson ->
            if (sequenceJson.isEmpty()) {
                migrationLocalCommonFunctions.getAllSubfolders(folder)
            } else {
                sequenceJson
                        .map { File(folder, it) }
                        .filter(File::exists)
            }
        } ?: migrationLocalCommonFunctions.getAllSubfolders(folder)
    }

    private suspend fun parseFreestyleProject(projectFolder: File):MigrationProject {

        val folders = getFreestyleSnippetsFolderListInOrder(projectFolder)
        val snippets = mutableListOf<MigrationSnippet>()
        // Snippet order follows folder order, and folders for which createDay returns null
        // contribute nothing.
        folders.forEach { folder ->
            val dateKey = getFolderDateKey(folder)
            migrationLocalCommonFunctions.createDay(folder, dateKey)?.let {
                snippets.add(it)
            }
        }

        val projectName = migrationCommonFunctions.extractProjectName(projectFolder.name)
        val timelineMigrationProject = MigrationProject(projectName, false)
        timelineMigrationProject.snippets += snippets
        return  timelineMigrationProject
    }

    suspend fun parseFreestyleProjects(projects: List<File>): List<MigrationProject> {
        val migrationProjects = mutableListOf<MigrationProject>()
        projects.forEach { projectFolder ->
            if (migrationCommonFunctions.isFfTimelineFolder(projectFolder.name)) {
                val migrationProject = parseFreestyleProject(projectFolder)
                // A matching folder whose snippet folders all failed is left out entirely rather
                // than kept as an empty project.
                if(migrationProject.snippets.isNotEmpty())
                    migrationProjects.add(migrationProject)
            }
        }
        return migrationProjects
    }

    /**
     * Returns null when the file is absent, when reading or parsing throws, or when the sequence
     * field is null. The caller handles all three cases the same way by falling back to every
     * subfolder.
     */
    private suspend fun parseSequenceJson(projectFolder: File): List<String>? {
        return withContext(Dispatchers.IO) {
            val sequenceFile = File(projectFolder, "sequence.json")
            if (!sequenceFile.exists()) {
                Logger.logMessage(Log.ERROR, "No sequence file for freestyle project",
                        mapOf("Project name:" to projectFolder.name))
                return@withContext null
            }

            try {
                val jsonString = Files.asCharSource(sequenceFile, Charsets.UTF_8).read()
                val freestyleSequence: FreestyleSequence = dataMarshaller.fromJson(jsonString,
                        FreestyleSequence::class.java)
                // Only clipId is kept from each entry. These ids are used directly as subfolder
                // names under the project folder.
                freestyleSequence.sequence?.map { freestyleClip -> freestyleClip.clipId }
            } catch (e: Exception) {
                Logger.logMessage(Log.ERROR, "Unable to parse sequence json file",
                        mapOf("Project name:" to projectFolder.name))
                null
            }
        }
    }
}
