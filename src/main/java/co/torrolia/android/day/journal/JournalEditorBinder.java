package co.torrolia.android.day.journal;

/**
 * Sets the presenter on a JournalFragment.
 */
public final class JournalEditorBinder {

    /**
     * Overwrites any presenter already set on the fragment; the fragment keeps this exact
     * instance.
     */
    public static void bindEditState(JournalFragment journalFragment, JournalPresenter presenter) {
        journalFragment.presenter = presenter;
    }
}
