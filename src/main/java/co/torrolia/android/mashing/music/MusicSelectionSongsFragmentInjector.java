/*
 * Assigns the view-model factory to the fragment's package-private viewModelFactory field; the
 * method name differs from the field it sets.
 */
package co.torrolia.android.mashing.music;

import co.torrolia.android.di.viewmodel.ViewModelFactory;

public final class MusicSelectionSongsFragmentInjector {
    public static void setAppScopeGraph(MusicSelectionSongsFragment instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
