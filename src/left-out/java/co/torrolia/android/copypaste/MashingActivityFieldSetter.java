/*
 * Static setters that write the presenter, view model factory, Handler and SnackbarHelper into the
 * matching package-visible fields of MashingActivityNew. Each setter assigns exactly one field and
 * does nothing else. The field named `component` is the factory that onCreate passes to
 * ViewModelProvider.
 */
package co.torrolia.android.copypaste;

import android.os.Handler;

import co.torrolia.android.di.viewmodel.ViewModelFactory;
import co.torrolia.android.widget.SnackbarHelper;

public final class MashingActivityFieldSetter {
    public static void setPresenter(MashingActivityNew instance, MashingViewContract presenter) {
        instance.presenter = presenter;
    }

    public static void setComponent(MashingActivityNew instance, ViewModelFactory viewModelFactory) {
        instance.component = viewModelFactory;
    }

    public static void setHandler(MashingActivityNew instance, Handler handler) {
        instance.handler = handler;
    }

    public static void setMessageBanner(MashingActivityNew instance, SnackbarHelper snackbarHelper) {
        instance.messageBanner = snackbarHelper;
    }
}
