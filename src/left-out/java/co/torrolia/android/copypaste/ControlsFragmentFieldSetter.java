/*
 * Static helper that stores a ViewModelFactory in a MashingControlsFragmentNew's
 * `viewModelFactory` field.
 */
package co.torrolia.android.copypaste;

import co.torrolia.android.di.viewmodel.ViewModelFactory;

public final class ControlsFragmentFieldSetter {
    public static void setComponent(MashingControlsFragmentNew instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
