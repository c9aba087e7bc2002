/*
 * Static helper that stores a ViewModelFactory in a MusicSelectionSongsFragmentNew's
 * `viewModelFactory` field.
 */
package co.torrolia.android.copypaste;

import co.torrolia.android.di.viewmodel.ViewModelFactory;

public final class MusicSongsFragmentFieldSetter {
    public static void setPresenter(MusicSelectionSongsFragmentNew instance, ViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
