package co.torrolia.android.backup.events;

/**
 * Kinds of data change, grouped into project, timeline, freestyle and settings changes. Anything
 * relying on ordinal() or values() order changes meaning if constants are reordered or inserted.
 */
public enum OSEDataChangeType {
    // Project actions
    OSEDataChangeTypeProjectCreated,
    OSEDataChangeTypeProjectUpdated,
    OSEDataChangeTypeProjectDeleted,

    // Timeline actions
    OSEDataChangeTypeTimelineDayUpdated,
    OSEDataChangeTypeTimelineSnippetCreated,
    OSEDataChangeTypeTimelineSnippetUpdated,
    OSEDataChangeTypeTimelineSnippetDeleted,

    // Freestyle actions
    OSEDataChangeTypeFreestyleSnippetCreated,
    OSEDataChangeTypeFreestyleSnippetUpdated,
    OSEDataChangeTypeFreestyleSnippetDeleted,

    // Settings changing
    OSEDataChangeTypeSettingsRemindersUpdated,
    OSEDataChangeTypeSettingsHighFrameRateUpdated,
    OSEDataChangeTypeSettingsLocationInTimelinesUpdated,

}
