/*
 * Gives a MusicSelectionParentFragmentNew its ViewModelFactory by assigning the fragment's field
 * directly.
 */
package co.torrolia.android.copypaste;

import co.torrolia.android.di.viewmodel.ViewModelFactory;

public final class MusicSelectionHelper {

    public static void setProvider(MusicSelectionParentFragmentNew fragment, ViewModelFactory viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }

}
