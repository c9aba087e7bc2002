/*
 * Static setters that write a presenter and a snackbar helper straight into a
 * ChangePasswordFragment's package-visible fields.
 */
package co.torrolia.android.settings.profile;

import co.torrolia.android.widget.SnackbarHelper;

public final class ChangePasswordFragmentInjector {
    public static void injectPresenter(ChangePasswordFragment instance, ChangePasswordPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectMessenger(ChangePasswordFragment instance, SnackbarHelper messenger) {
        instance.toaster = messenger;
    }
}
