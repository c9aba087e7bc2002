/*
 * Builds a MediaPickerContainerModel from app preferences, a media item download repository, a
 * Google auth repository and an Android context. create wraps the four providers in a factory.
 * Each get call resolves every provider and passes the results to newInstance, which calls the
 * model's constructor. newInstance can also be called directly with values already in hand, which
 * skips the providers entirely.
 */
package co.torrolia.android.mediapicker;

import android.content.Context;

import javax.inject.Provider;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.googlephotos.auth.GoogleAuthRepo;
import co.torrolia.android.googlephotos.library.data.download.MediaItemDownloadRepository;
import dagger.internal.Factory;

public final class MediaPickerContainerModelFactory implements Factory<MediaPickerContainerModel> {
    private final Provider<AppPreferences> appPreferencesProvider;
    private final Provider<MediaItemDownloadRepository> mediaItemDownloadRepositoryProvider;
    private final Provider<GoogleAuthRepo> googleAuthRepoProvider;
    private final Provider<Context> contextProvider;

    /**
     * Only stores the providers, so building the factory triggers no dependency lookup; each
     * dependency is fetched later, on every get.
     */
    public MediaPickerContainerModelFactory(Provider<AppPreferences> appPreferencesProvider, Provider<MediaItemDownloadRepository> mediaItemDownloadRepositoryProvider, Provider<GoogleAuthRepo> googleAuthRepoProvider, Provider<Context> contextProvider) {
        this.appPreferencesProvider = appPreferencesProvider;
        this.mediaItemDownloadRepositoryProvider = mediaItemDownloadRepositoryProvider;
        this.googleAuthRepoProvider = googleAuthRepoProvider;
        this.contextProvider = contextProvider;
    }

    public static MediaPickerContainerModelFactory create(Provider<AppPreferences> appPreferencesProvider, Provider<MediaItemDownloadRepository> mediaItemDownloadRepositoryProvider, Provider<GoogleAuthRepo> googleAuthRepoProvider, Provider<Context> contextProvider) {
        return new MediaPickerContainerModelFactory(appPreferencesProvider, mediaItemDownloadRepositoryProvider, googleAuthRepoProvider, contextProvider);
    }

    public static MediaPickerContainerModel newInstance(AppPreferences appPreferences, MediaItemDownloadRepository mediaItemDownloadRepository, GoogleAuthRepo googleAuthRepo, Context context) {
        return new MediaPickerContainerModel(appPreferences, mediaItemDownloadRepository, googleAuthRepo, context);
    }

    @Override // javax.inject.Provider
    public MediaPickerContainerModel get() {
        // Each call builds a new model. Arguments are evaluated left to right, so if one provider
        // throws, the providers after it are never asked and no model is built.
        return newInstance(this.appPreferencesProvider.get(), this.mediaItemDownloadRepositoryProvider.get(), this.googleAuthRepoProvider.get(), this.contextProvider.get());
    }
}
