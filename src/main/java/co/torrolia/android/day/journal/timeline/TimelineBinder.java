package co.torrolia.android.day.journal.timeline;

/**
 * Sets the presenter on a JournalTimelineFragment.
 */
public final class TimelineBinder {

    /**
     * Assigns the given presenter to the timeline fragment, replacing any earlier one.
     */
    public static void bindDays(JournalTimelineFragment timeline, JournalTimelinePresenter providedDays) {
        timeline.mTimelinePresenter = providedDays;
    }
}
