package co.torrolia.android.entities.journal

import co.torrolia.android.date.TimeFormats
import co.torrolia.android.entities.MetadataObject
import co.torrolia.android.entities.TimelineDay
import org.joda.time.DateTime

/**
 * A journal entry for a single date, with the prompt it answered if there was one.
 */
class JournalEntry(val date: DateTime, val prompt: String?, val entry: String) {
    constructor(day: TimelineDay) : this(
        date = day.date,
        prompt = day.journalPrompt,
        entry = day.journalEntry
    )

    /**
     * A missing dateKey gives the current time at construction, missing diaryText an empty entry.
     */
    constructor(metadataObject: MetadataObject) : this(
        date = if (metadataObject.dateKey != null) TimeFormats.parseDate(metadataObject.dateKey) else DateTime(),
        prompt = null, // On this pathway there is *no* prompt!
        entry = metadataObject.diaryText ?: ""
    )
}
