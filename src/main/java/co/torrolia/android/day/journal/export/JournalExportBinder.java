/*
 * Injects a JournalExportDialogFragment's two collaborators by assigning its fields directly; each
 * method sets one field, so the two calls may come in either order.
 */
package co.torrolia.android.day.journal.export;

import co.torrolia.android.widget.SnackbarHelper;

/**
 * Sets the dependencies on a JournalExportDialogFragment.
 */
public final class JournalExportBinder {

    public static void bindPresenter(JournalExportDialogFragment fragment, JournalExportPresenter exportPresenter) {
        fragment.exportPresenter = exportPresenter;
    }

    public static void bindWidget(JournalExportDialogFragment fragment, SnackbarHelper snackbarDisplayer) {
        fragment.snackbarDisplayer = snackbarDisplayer;
    }
}
