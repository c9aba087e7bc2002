/*
 * Builds a GoogleAuthModel from an auth repository and a dispatcher provider. The factory keeps
 * both as providers and resolves them again on each get call, then hands them to newInstance,
 * which calls the model's constructor.
 */
package co.torrolia.android.mediapicker.googlephotos.auth;

import javax.inject.Provider;

import co.torrolia.android.common.dispatch.DispatcherProvider;
import co.torrolia.android.googlephotos.auth.GoogleAuthRepo;
import dagger.internal.Factory;

public final class GoogleAuthModelFactory implements Factory<GoogleAuthModel> {
    private final Provider<GoogleAuthRepo> googleAuthRepoProvider;
    /**
     * Named for the type it yields: this is a Provider whose get returns the DispatcherProvider
     * that the model receives.
     */
    private final Provider<DispatcherProvider> dispatcherProvider;

    public GoogleAuthModelFactory(Provider<GoogleAuthRepo> googleAuthRepoProvider, Provider<DispatcherProvider> dispatcherProvider) {
        this.googleAuthRepoProvider = googleAuthRepoProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static GoogleAuthModelFactory create(Provider<GoogleAuthRepo> googleAuthRepoProvider, Provider<DispatcherProvider> dispatcherProvider) {
        return new GoogleAuthModelFactory(googleAuthRepoProvider, dispatcherProvider);
    }

    public static GoogleAuthModel newInstance(GoogleAuthRepo googleAuthRepo, DispatcherProvider dispatcherProvider) {
        return new GoogleAuthModel(googleAuthRepo, dispatcherProvider);
    }

    @Override // javax.inject.Provider
    public GoogleAuthModel get() {
        return newInstance(this.googleAuthRepoProvider.get(), this.dispatcherProvider.get());
    }
}
