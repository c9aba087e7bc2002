package co.torrolia.android.entities.journal

/**
 * Exception thrown when creating an export finds no entries.
 */
class JournalExportNoEntriesFoundError : Exception()
