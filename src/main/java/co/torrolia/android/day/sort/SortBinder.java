/*
 * Fills the two dependency fields of a DaySnippetsSorter by direct assignment; each method sets
 * one field on its own, and passing null clears that field.
 */
package co.torrolia.android.day.sort;

import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.TimelineStore;

/**
 * Sets the dependencies on a DaySnippetsSorter.
 */
public final class SortBinder {

    public static void bindSortOption(DaySnippetsSorter sorter, ProjectManager activeSorter) {
        sorter.projectManager = activeSorter;
    }

    public static void bindSortOrder(DaySnippetsSorter sorter, TimelineStore providedTimelineStore) {
        sorter.timelineStore = providedTimelineStore;
    }
}
