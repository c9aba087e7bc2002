/*
 * Answers folder and file queries for a Drive migration from one flat, in-memory list of Drive
 * entries, tying each entry to a folder through its first parent id. setAllEntries must run before
 * any lookup, because the list is lateinit and reading it earlier throws. parseSnippetFolder
 * builds on findBiggestFileInFolder, which in turn filters the result of getAllSubfiles.
 */
package co.torrolia.android.migration.drive

import co.torrolia.android.migration.model.snippet.DriveSnippet
import co.torrolia.android.migration.model.snippet.MigrationSnippet
import com.google.api.services.drive.model.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MigrationGDriveCommonFunctions {

    lateinit var listOfAllDriveEntries: List<File>

    suspend fun findBiggestFileInFolder(folder: File, fileName: String): File? {
        return withContext(Dispatchers.IO) {
            // Sorted by ascending size, so the last match is the biggest one
            getAllSubfiles(folder)
                    .sortedWith(SizeComparator<File>())
                    .lastOrNull { it.name == fileName }
        }
    }

    suspend fun getAllSubfiles(projectFolder: File): List<File> = withContext(Dispatchers.IO) {
        // Only parents[0] is compared, so an entry filed under several parents is found only under
        // its first one.
        listOfAllDriveEntries.filter { !isFolder(it)
                && it.parents[0] == projectFolder.id }
    }

    suspend fun getAllSubfolders(projectFolder: File): List<File> = withContext(Dispatchers.IO) {
        listOfAllDriveEntries.filter { isFolder(it)
                && it.parents[0] == projectFolder.id }
    }

    fun setAllEntries(allEntries: List<File>) {
        listOfAllDriveEntries = allEntries
    }

    fun isFolder(file: File): Boolean {
        return file.mimeType == "application/vnd.google-apps.folder"
    }

    suspend fun parseSnippetFolder(dayFolder: File, dateKey: String): MigrationSnippet? {
        val videoFile = findBiggestFileInFolder(dayFolder, "clip.mp4")
        val thumbFile = findBiggestFileInFolder(dayFolder, "thumb.jpg")

        // A snippet needs both clip.mp4 and thumb.jpg; when isEmptyFile is true for either lookup
        // result, the folder yields null instead of a snippet.
        return if (!videoFile.isEmptyFile() && !thumbFile.isEmptyFile()) {
            DriveSnippet(dayFolder.name, dateKey, videoFile!!, thumbFile!!)
        } else {
            null
        }
    }
}
