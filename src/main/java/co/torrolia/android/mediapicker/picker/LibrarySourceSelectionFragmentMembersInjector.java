/*
 * Assigns the fragment's view-model factory field from outside the fragment, so that field must be
 * visible within this package.
 */
package co.torrolia.android.mediapicker.picker;

import co.torrolia.android.di.viewmodel.ViewModelFactory;

public final class LibrarySourceSelectionFragmentMembersInjector {
    public static void injectViewModelFactory(LibrarySourceSelectionFragment instance, ViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
