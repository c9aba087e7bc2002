/*
 * Assigns a repository and a snackbar helper to a fragment's fields from outside the fragment.
 * Until each setter runs, its field keeps whatever value it had before.
 */
package co.torrolia.android.mediapicker.local;

import co.torrolia.android.widget.SnackbarHelper;

public final class LocalMediaPickerFragmentMembersInjector {
    public static void injectRepository(LocalMediaPickerFragment instance, LocalMediaRepository repository) {
        instance.localMediaRepository = repository;
    }

    public static void injectSnackbar(LocalMediaPickerFragment instance, SnackbarHelper snackbar) {
        instance.snackbar = snackbar;
    }
}
