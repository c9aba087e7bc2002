/*
 * Writes a Google sign-in client and a view-model factory straight into a dialog's fields. Each
 * setter only assigns its own field, so the two are independent and can run in either order.
 */
package co.torrolia.android.mediapicker.googlephotos.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import co.torrolia.android.di.viewmodel.ViewModelFactory;

public final class ConnectGooglePhotosDialogMembersInjector {
    public static void injectSignInClient(ConnectGooglePhotosDialog instance, GoogleSignInClient signInClient) {
        instance.client = signInClient;
    }

    public static void injectViewModelFactory(ConnectGooglePhotosDialog instance, ViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
