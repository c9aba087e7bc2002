/*
 * Builds a GooglePhotosListModel from a Google auth repository, a Google Photos library repository
 * and a dispatcher provider. The factory holds a provider for each dependency and resolves all
 * three on every get call. The resolved values go through newInstance, which is a thin wrapper
 * around the model's constructor with the same parameter order.
 */
package co.torrolia.android.mediapicker.googlephotos.media;

import javax.inject.Provider;

import co.torrolia.android.common.dispatch.DispatcherProvider;
import co.torrolia.android.googlephotos.auth.GoogleAuthRepo;
import co.torrolia.android.googlephotos.library.data.GooglePhotosLibraryRepo;
import dagger.internal.Factory;

public final class GooglePhotosListModelFactory implements Factory<GooglePhotosListModel> {
    private final Provider<GoogleAuthRepo> googleAuthRepoProvider;
    private final Provider<GooglePhotosLibraryRepo> googlePhotosLibraryRepoProvider;
    private final Provider<DispatcherProvider> dispatcherProvider;

    public GooglePhotosListModelFactory(Provider<GoogleAuthRepo> googleAuthRepoProvider, Provider<GooglePhotosLibraryRepo> googlePhotosLibraryRepoProvider, Provider<DispatcherProvider> dispatcherProvider) {
        this.googleAuthRepoProvider = googleAuthRepoProvider;
        this.googlePhotosLibraryRepoProvider = googlePhotosLibraryRepoProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static GooglePhotosListModelFactory create(Provider<GoogleAuthRepo> googleAuthRepoProvider, Provider<GooglePhotosLibraryRepo> googlePhotosLibraryRepoProvider, Provider<DispatcherProvider> dispatcherProvider) {
        return new GooglePhotosListModelFactory(googleAuthRepoProvider, googlePhotosLibraryRepoProvider, dispatcherProvider);
    }

    /**
     * Lets callers build a model from values they already hold, skipping the providers.
     */
    public static GooglePhotosListModel newInstance(GoogleAuthRepo googleAuthRepo, GooglePhotosLibraryRepo googlePhotosLibraryRepo, DispatcherProvider dispatcherProvider) {
        return new GooglePhotosListModel(googleAuthRepo, googlePhotosLibraryRepo, dispatcherProvider);
    }

    @Override // javax.inject.Provider
    public GooglePhotosListModel get() {
        // Resolves the three providers left to right on every call, so each call yields a new
        // model. Whether the dependencies themselves are shared between models depends on what the
        // providers return.
        return newInstance(this.googleAuthRepoProvider.get(), this.googlePhotosLibraryRepoProvider.get(), this.dispatcherProvider.get());
    }
}
