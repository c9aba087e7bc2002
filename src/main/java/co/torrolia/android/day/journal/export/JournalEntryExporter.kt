/*
 * Turns a project's journal text into a plain-text file for sharing, and returns the result as a
 * Single. Each export method loads entries for the given keys, or for all of the project's keys
 * when keys is null. It drops entries with empty text, formats the rest under a title header and
 * writes them into the share directory. An empty result is emitted as
 * JournalExportNoEntriesFoundError and no file is written. All work runs inside Single.create, so
 * it runs on whatever scheduler the subscriber picks.
 */
package co.torrolia.android.day.journal.export

import android.text.TextUtils

import co.torrolia.android.common.helpers.Logger
import co.torrolia.android.date.StringFormatUtil
import co.torrolia.android.date.TimeFormats
import co.torrolia.android.entities.FreestyleProject
import co.torrolia.android.entities.Project
import co.torrolia.android.entities.journal.ExportedJournal
import co.torrolia.android.entities.journal.JournalEntry
import co.torrolia.android.entities.journal.JournalExportNoEntriesFoundError
import co.torrolia.android.projects.AppFileStore
import co.torrolia.android.projects.SnippetMetadataStore
import co.torrolia.android.projects.TimelineStore

import com.google.common.base.Charsets
import com.google.common.io.Files

import io.reactivex.Single

import java.io.File
import java.util.Date
import java.util.Locale

import org.joda.time.format.DateTimeFormat

class JournalEntryExporter(
        private val mFileStore: AppFileStore,
        private val snippetMetadataStore: SnippetMetadataStore,
        private val timelineStore: TimelineStore
) {
    companion object {
        /**
         * Locale.US keeps weekday and month names in English whatever the device locale. The
         * pattern prints the full weekday, the unpadded day, the full month name and a four-digit
         * year.
         */
        private val dateFormatter = DateTimeFormat.forPattern("EEEE, d MMMM yyyy").withLocale(Locale.US)
        val tag: String = JournalEntryExporter::class.java.name
    }

    private fun loadTimelineEntries(keys: List<String>?, projectId: Int): List<JournalEntry> {
        // Null keys means every date key in timelineStore. mapNotNull drops days that can't be
        // loaded, and days whose journal text is null or whitespace-only are filtered out. The
        // order of the key list is kept.
        return (keys ?: timelineStore.getDateKeys(projectId))
                .mapNotNull { timelineStore.getDay(it, projectId) }
                .filter { !it.journalEntry.isNullOrBlank() }
                .map { JournalEntry(it) }
    }

    private fun loadFreestyleEntries(keys: List<String>?, project: FreestyleProject): List<JournalEntry> {
        // Null keys means the key of every snippet dict in the project. This path uses
        // TextUtils.isEmpty, so whitespace-only diaryText is kept, unlike the timeline path.
        return (keys ?: project.copySnippetDicts().map {
            it.key
        })
            .mapNotNull { snippetMetadataStore.getMetadata(it, project.projectID) }
            .filterNot { TextUtils.isEmpty(it.diaryText) }
            .map { JournalEntry(it) }
    }

    /**
     * A "Journal — title" header line, then each formatted entry, joined by newlines in load
     * order.
     */
    private fun buildJournalText(title: String, entries: List<JournalEntry>): String =
            """Journal — $title
        ${entries.map { formatEntry(it) }.joinToString("\n")}
        """.trimIndent()

    private fun formatEntry(entry: JournalEntry) =
            (entry.prompt.let {
                // A null or blank prompt leaves out the prompt paragraph. Otherwise the prompt
                // sits between the date and the entry text. Each block ends with a "----"
                // separator, and trimIndent drops the template's blank first and last lines.
                if (it.isNullOrBlank()) {
                    """

${dateFormatter.print(entry.date)}

${entry.entry}

----
            """
                } else {
                    """

${dateFormatter.print(entry.date)}

$it

${entry.entry}

----
            """
                }
            }).trimIndent()

    private fun writeJournalFile(title: String, text: String): File {

        val timeStamp = TimeFormats.formatFileStamp(Date())
        // A blank title falls back to "Project". Any other title is sanitized for use in a file
        // name.
        val fileTitle = if (!title.isBlank()) {
            StringFormatUtil.sanitizeFileName(title)
        } else {
            "Project"
        }
        // The timestamp keeps repeated exports of the same project from sharing a name, unless two
        // exports get the same stamp.
        val filename = "Daybook Journal Entries - $fileTitle - $timeStamp.txt"
        val file = File(mFileStore.getFilesToShareDir(), filename)
        // Writes UTF-8 and replaces any file of the same name. IO errors propagate to the caller's
        // catch block.
        with(Files.asCharSink(file, Charsets.UTF_8)) {
            write(text)
        }
        return file
    }

    /**
     * The whole body, loading included, is inside try, so store failures are logged and then
     * emitted as errors.
     */
    fun exportFreestyle(project: FreestyleProject, keys: List<String>?): Single<ExportedJournal> =
            Single.create { emitter ->
                try {
                    val title = project.title
                    val entries = loadFreestyleEntries(keys, project)
                    // The typed error lets the presenter show a no-entries message, and return
                    // stops before a file is written.
                    if (entries.isEmpty()) {
                        emitter.onError(JournalExportNoEntriesFoundError())
                        return@create
                    }
                    val text = buildJournalText(title, entries)
                    val file = writeJournalFile(title, text)
                    emitter.onSuccess(ExportedJournal(file, entries))
                } catch (e: Exception) {
                    Logger.logExceptionWithParams("Error exporting journal", e, null)
                    emitter.onError(e)
                }
            }

    /**
     * Only the file write is inside try here. A failure while loading or formatting still reaches
     * the subscriber through Single.create, but without the log call.
     */
    fun exportTimeline(project: Project, keys: List<String>?): Single<ExportedJournal> =
            Single.create { emitter ->
                val title = project.title
                val entries = loadTimelineEntries(keys, project.projectID)
                if (entries.isEmpty()) {
                    emitter.onError(JournalExportNoEntriesFoundError())
                    return@create
                }
                val text = buildJournalText(title, entries)
                try {
                    val file = writeJournalFile(title, text)
                    emitter.onSuccess(ExportedJournal(file, entries))
                } catch (e: Exception) {
                    Logger.logExceptionWithParams("Error exporting journal", e, null)
                    emitter.onError(e)
                }
            }
}
