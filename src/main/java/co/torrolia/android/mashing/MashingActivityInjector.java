/*
 * Static setters that write a ViewModelFactory, a MashingPresenter and a SnackbarHelper straight
 * into a MashingActivity's fields, so the activity receives these dependencies instead of building
 * them; the SnackbarHelper goes into the messenger field.
 */
package co.torrolia.android.mashing;

import co.torrolia.android.di.viewmodel.ViewModelFactory;
import co.torrolia.android.widget.SnackbarHelper;

public final class MashingActivityInjector {
    public static void setMashingPlayerState(MashingActivity instance, ViewModelFactory mashingPlayerState) {
        instance.viewModelFactory = mashingPlayerState;
    }

    public static void setPresenter(MashingActivity instance, MashingPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void setSpinnerView(MashingActivity instance, SnackbarHelper spinnerView) {
        instance.messenger = spinnerView;
    }
}
