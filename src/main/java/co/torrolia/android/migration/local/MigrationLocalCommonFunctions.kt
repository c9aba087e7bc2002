/*
 * Disk helpers for the old app's folders: listing subfolders, and turning one day folder into a
 * snippet.
 */
package co.torrolia.android.migration.local

import co.torrolia.android.migration.model.snippet.LocalSnippet
import co.torrolia.android.migration.model.snippet.MigrationSnippet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class MigrationLocalCommonFunctions {

    private fun isMissingOrEmpty(file: File): Boolean {
        return !file.exists() || file.length() == 0L
    }

    /**
     * Return a list of folders available under [appFolder]
     */
    suspend fun getAllSubfolders(appFolder: File) = withContext(Dispatchers.IO) {
        // listFiles gives null when the path is not a readable directory, and that becomes an
        // empty list.
        appFolder.listFiles()?.filterNot { it.isFile }
            ?: emptyList()
    }

    fun createDay(dayFolder: File, dateKey: String): MigrationSnippet? {
        val video = File(dayFolder, "clip.mp4")
        val thumbnail = File(dayFolder, "thumb.jpg")

        // Both files must exist with non-zero length, so a folder with an empty thumb.jpg yields
        // null.
        if (isMissingOrEmpty(video) || isMissingOrEmpty(thumbnail))
            return null

        val snippetId = dayFolder.name
        return LocalSnippet(
            snippetId,
            dateKey,
            video,
            thumbnail
        )
    }
}
