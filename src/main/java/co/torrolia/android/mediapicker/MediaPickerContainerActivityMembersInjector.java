/*
 * Assigns the activity's view-model factory field from outside the activity, so that field must be
 * visible within this package.
 */
package co.torrolia.android.mediapicker;

import co.torrolia.android.di.viewmodel.ViewModelFactory;

public final class MediaPickerContainerActivityMembersInjector {
    public static void injectViewModelFactory(MediaPickerContainerActivity instance, ViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
