package co.torrolia.android.entities.journal

import java.io.File

/**
 * A single export job containing the exported file and all the entries that were exported in it.
 */
class ExportedJournal(val file: File, val entries: List<JournalEntry>)
