/*
 * Reads freestyle projects from a Google Drive listing and turns each one into a MigrationProject
 * holding an ordered, deduplicated list of snippets. parseFreestyleProjects picks the matching
 * folders and parses each one; each project's snippet folders are ordered by the clip ids in its
 * sequence.json. Each snippet is dated from a property file name, else from its largest clip file,
 * else from the current time. Duplicate snippets are removed within each project, and duplicate
 * projects across the whole result.
 */
package co.torrolia.android.migration.drive

import android.util.Log
import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.date.TimeFormats
import co.torrolia.android.helpers.json.JsonDataMarshaller
import co.torrolia.android.migration.common.FolderNames
import co.torrolia.android.migration.dto.sequence.FreestyleSequence
import co.torrolia.android.migration.model.MigrationProject
import co.torrolia.android.migration.model.snippet.MigrationSnippet
import com.google.api.services.drive.model.File
import com.google.common.base.Charsets
import com.google.common.io.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class MigrationGDriveFreestyleParser constructor(
    private val gDriveCommonFunctions: MigrationGDriveCommonFunctions,
    private val migrationCommonFunctions: FolderNames,
    private val gDriveHandler: MigrationGDriveHandler,
    private val dataMarshaller: JsonDataMarshaller,
    private val deduplicator: MigrationGDriveDeduplicator
) {
    internal suspend fun getFreestyleSnippetDate(document: File): String {
        val clipFile = gDriveCommonFunctions.findBiggestFileInFolder(document, "clip.mp4")

        val propertyDate = getFreestyleSnippetDateFromPropertyFile(document)
        // The date comes from the first source that exists: the property file value, then the
        // clip's Drive modified time in millis, then the current time.
        val resDateLong = propertyDate?.toLong() ?: clipFile?.modifiedTime?.value ?: System.currentTimeMillis()
        return TimeFormats.formatIsoDate(DateTime.now().withMillis(resDateLong))
    }

    // The date is encoded in the name of a property file inside the snippet folder
    internal suspend fun getFreestyleSnippetDateFromPropertyFile(document: File): String? {
        val propertyPrefix = "freestyle_clip_date"
        // Sorting by size, largest first, means the largest matching property file supplies the
        // date when several match.
        val resultDateList = gDriveCommonFunctions.getAllSubfiles(document)
            .sortedWith(FileSizeComparator())
            .asSequence()
            .map { it.name }
            .filter {
                it.contains(".metaproperty.") &&
                it.contains(propertyPrefix) &&
                it.contains("CPKEY.") &&
                it.contains(".CPVALUE.")
            }
            .map {
                it
                .replace(".metaproperty.", "")
                .replace(propertyPrefix, "")
                .replace("CPKEY.", "")
                .replace(".CPVALUE.", "")
            }
            .firstOrNull()
        return resultDateList
    }

    internal suspend fun getFreestyleSnippetsFolderListInOrder(document: File): List<File> {
        val sequence = parseSequenceJson(document)
        val allFolders = gDriveCommonFunctions.getAllSubfolders(document)
        // A missing or unparsable sequence file gives null, so all subfolders are used in listing
        // order, as they are for an empty sequence.
        if (sequence.isNullOrEmpty()) return allFolders

        // Output follows sequence order, so ids [b, a] over folders a, b, c give [b, a]. Folders
        // not named in the sequence are dropped, and ids with no matching folder add nothing.
        return sequence.flatMap { folderId -> allFolders.filter { it.name == folderId } }
    }

    internal suspend fun getListOfFreestyleFolders(): List<File> =
        withContext(Dispatchers.Default) {
            gDriveCommonFunctions.listOfAllDriveEntries
                .filter {
                    // Only entries that are folders and whose name passes the timeline check are
                    // kept; the filter runs on the Default dispatcher.
                    gDriveCommonFunctions.isFolder(it) && migrationCommonFunctions.isFfTimelineFolder(it.name)
                }
        }

    internal suspend fun parseFreestyleProject(document: File): MigrationProject? {
        val snippetList = mutableListOf<MigrationSnippet>()
        val snippetsFolderListInOrder = getFreestyleSnippetsFolderListInOrder(document)
        snippetsFolderListInOrder.forEach {
            val snippetDate = getFreestyleSnippetDate(it)
            val snippet = gDriveCommonFunctions.parseSnippetFolder(it, snippetDate)
            // Folders for which parseSnippetFolder returns null are skipped.
            snippet?.let { snippetList.add(snippet) }
        }

        // A project is returned even if no snippet folder parsed, and its snippets are
        // deduplicated after ordering.
        return MigrationProject(migrationCommonFunctions.extractProjectName(document.name), false).apply {
            snippets = deduplicator.deduplicateSnippetsList(snippetList)
        }
    }

    suspend fun parseFreestyleProjects(): List<MigrationProject> {
        val freestyleFilesList = getListOfFreestyleFolders()
        val freestyleProjects = mutableListOf<MigrationProject>()
        freestyleFilesList.forEach {
            parseFreestyleProject(it)?.let { project -> freestyleProjects.add(project) }
        }

        return deduplicator.deduplicateProjectsList(freestyleProjects)
    }

    internal suspend fun parseSequenceJson(document: File): List<String>? {
        val sequenceFile =
            gDriveCommonFunctions.findBiggestFileInFolder(document, "sequence.json")
        if (sequenceFile == null) {
            val params = mapOf("Project name:" to document.name)
            Logger.logMessage(Log.ERROR, "No sequence file for freestyle project in GDrive", params)
            return null
        }
        val sequenceFileJava = gDriveHandler.downloadFile(sequenceFile)
        var resList: List<String>? = null
        try {
            val json = Files.asCharSource(sequenceFileJava, Charsets.UTF_8).read()
            val sequenceValue = dataMarshaller.fromJson(json, FreestyleSequence::class.java)
            // A sequence field that is null yields null, which callers treat the same as a missing
            // file; read and parse exceptions are logged and also give null.
            resList = sequenceValue.sequence?.map { it.clipId }
        } catch (e: Exception) {
            Logger.logMessage(Log.ERROR, "Unable to parse sequence json file", mapOf("Project name:" to document.name))
        }
        return resList
    }

    class FileSizeComparator : Comparator<File> {
        /**
         * Arguments are swapped, so larger files sort first and files with a null size sort last.
         */
        override fun compare(o1: File, o2: File) = compareValues(o2.getSize(), o1.getSize())
    }
}
