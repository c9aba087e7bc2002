/*
 * Builds and holds the app's object graph: one application component that owns long-lived
 * providers, plus activity, fragment, account-fragment and dialog injectors created from it on
 * demand. Control starts at Builder.build, which creates the six modules and runs initialize once;
 * initialize links each provider to the ones it needs, and later get() calls follow those links
 * lazily, creating each singleton the first time something asks for it. Each inject method pulls
 * values from providers and passes them to a static setter on the target class, so the order of
 * the setters decides which singletons are built first. The nested components are inner classes,
 * so they read the outer provider fields directly and share one set of application-wide
 * singletons; the activity and account-fragment components add only a few providers of their own.
 */
package co.torrolia.android.di.component;

import androidx.lifecycle.ViewModel;
import co.torrolia.android.di.providers.ActivityModule;
import co.torrolia.android.di.providers.ActivityModule2;
import co.torrolia.android.di.providers.ApplicationModule;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.di.providers.MediaModule;
import co.torrolia.android.di.providers.ProvidersModule;
import co.torrolia.android.googlephotos.di.AuthModule;
import co.torrolia.android.googlephotos.di.StorageModule;
import co.torrolia.android.network.f.NetworkModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

/**
 * Application-wide dependency graph with its activity, fragment and dialog subcomponents.
 * Hand-kept in the form of Dagger output: no annotation processor runs. Bindings come from the
 * in-tree modules through their hand-kept factories; a type without a factory is built with its
 * own constructor. Fields are set through the hand-kept field setters (*Injector, *MembersInjector,
 * *Binder, *FieldSetter) next to each injected class, since many of those fields carry no @Inject.
 */
public final class AppComponentImpl implements ApplicationComponent {
    /**
     * Every provider field below is assigned once, inside initialize, which runs from the
     * constructor. A field wrapped with DoubleCheck creates its object on the first get() and then
     * returns that same instance for the life of this component. Unwrapped fields (presenters,
     * view models, builders, billing processors, dialogs) build a new object on every get().
     */
    private Provider<android.content.Context> contextProvider;
    /**
     * Shared through DoubleCheck; besides appFileStore, deviceSessionStore and appPreferences, it
     * also goes to snippetCutter, both freestyle migration parsers and the MashingController
     * setter, so all of them work with one marshaller object.
     */
    private Provider<co.torrolia.android.helpers.json.JsonDataMarshaller> jsonDataMarshallerProvider;
    /**
     * Handed to a large share of the stores, presenters and injectors below; because it is wrapped
     * in DoubleCheck, every holder works on the same instance, so state kept in it is visible to
     * all of them.
     */
    private Provider<co.torrolia.android.projects.AppFileStore> appFileStoreProvider;
    private Provider<co.torrolia.android.network.DeviceSessionStore> deviceSessionStoreProvider;
    private Provider<co.torrolia.android.projects.SessionStore> sessionStoreProvider;
    private Provider<co.torrolia.android.AppPreferences> appPreferencesProvider;
    private Provider<co.torrolia.android.RemoteConfigManager> remoteConfigManagerProvider;
    private Provider<co.torrolia.android.common.events.HasActivity> hasActivityProvider;
    private Provider<com.google.android.play.core.splitinstall.SplitInstallManager> splitInstallManagerProvider;
    /**
     * Shared by the feature repository, the whole Google Photos chain, the local media repository,
     * the day fragment model, the migration engine and the autofill engine, so all of them draw on
     * one instance.
     */
    private Provider<co.torrolia.android.common.dispatch.DispatcherProvider> dispatcherProviderProvider;
    private Provider<co.torrolia.android.common.feature.FeatureRepository> featureRepositoryProvider;
    private Provider<co.torrolia.android.mashing.music.assets.MusicAssetManager> musicAssetManagerProvider;
    private Provider<co.torrolia.android.mashing.music.MusicSelectionModel> musicSelectionModelProvider;
    private Provider<co.torrolia.android.common.network.ConnectionLiveData> connectionLiveDataProvider;
    private Provider<co.torrolia.android.mashing.music.assets.MusicFeatureModel> musicFeatureModelProvider;
    /**
     * Left unwrapped, so retrofitProvider, googleRetrofitProvider and authRetrofitProvider each
     * call the factory for their own builder value instead of sharing a cached one.
     */
    private Provider<retrofit2.Retrofit.Builder> retrofitBuilderProvider;
    private Provider<okhttp3.logging.HttpLoggingInterceptor> httpLoggingInterceptorProvider;
    private Provider<co.torrolia.android.network.interceptors.AppHeadersInterceptor> appHeadersInterceptorProvider;
    private Provider<co.torrolia.android.network.interceptors.AcceptLanguageInterceptor> acceptLanguageInterceptorProvider;
    /**
     * The base client; the plain Retrofit, the authModule Retrofit and authOkHttpClientProvider
     * are all built from this one singleton.
     */
    private Provider<okhttp3.OkHttpClient> okHttpClientProvider;
    /**
     * Three fields below hold Provider<Retrofit>: this plain one, googleRetrofitProvider from
     * authModule and authRetrofitProvider over the authenticated client. Since they share a type,
     * only the field name keeps them apart, and the compiler cannot catch a mix-up between them.
     */
    private Provider<retrofit2.Retrofit> retrofitProvider;
    private Provider<co.torrolia.android.api.NoAuthenticationApi> noAuthenticationApiProvider;
    private Provider<co.torrolia.android.api.assets.AssetStore> assetStoreProvider;
    /**
     * Shared by nearly every presenter and by sessionManager, backupFlow, the reminders scheduler
     * and the splash preloader; being a DoubleCheck singleton, they all receive the same scheduler
     * source.
     */
    private Provider<co.torrolia.android.threading.SchedulerProvider> schedulerProviderProvider;
    private Provider<co.torrolia.android.settings.ourteam.OurTeamViewModel> ourTeamViewModelProvider;
    private Provider<co.torrolia.android.settings.backers.BackersViewModel> backersViewModelProvider;
    private Provider<co.torrolia.android.googlephotos.library.data.download.MediaItemDownloadService> mediaItemDownloadServiceProvider;
    private Provider<co.torrolia.android.googlephotos.library.data.download.MediaItemDownloadRepository> mediaItemDownloadRepositoryProvider;
    private Provider<com.google.android.gms.auth.api.signin.GoogleSignInOptions> googleSignInOptionsProvider;
    private Provider<com.google.android.gms.auth.api.signin.GoogleSignInClient> googleSignInClientProvider;
    private Provider<retrofit2.Retrofit> googleRetrofitProvider;
    private Provider<co.torrolia.android.googlephotos.auth.token.AccessTokenApi> accessTokenApiProvider;
    private Provider<co.torrolia.android.googlephotos.db.GooglePhotosPreferences> googlePhotosPreferencesProvider;
    private Provider<co.torrolia.android.googlephotos.auth.token.AccessTokenService> accessTokenServiceProvider;
    private Provider<co.torrolia.android.googlephotos.db.GooglePhotosDatabase> googlePhotosDatabaseProvider;
    private Provider<co.torrolia.android.googlephotos.library.data.mediaitems.MediaItemDao> mediaItemDaoProvider;
    private Provider<co.torrolia.android.googlephotos.library.data.mediaitem.DatabaseMediaItemCache> databaseMediaItemCacheProvider;
    /**
     * Typed as the MediaItemCache interface but filled from the DatabaseMediaItemCache singleton,
     * so code asking for the interface and code asking for the concrete class get the same object.
     */
    private Provider<co.torrolia.android.googlephotos.library.data.mediaitem.MediaItemCache> mediaItemCacheProvider;
    private Provider<co.torrolia.android.googlephotos.auth.GoogleAuthRepo> googleAuthRepoProvider;
    private Provider<co.torrolia.android.mediapicker.MediaPickerContainerModel> mediaPickerContainerModelProvider;
    private Provider<co.torrolia.android.googlephotos.library.data.DefaultGooglePhotosClient> defaultGooglePhotosClientProvider;
    /**
     * Interface view of the DefaultGooglePhotosClient singleton; googlePhotosLibraryRepo receives
     * it under this type.
     */
    private Provider<co.torrolia.android.googlephotos.library.data.PhotosApiCaller> photosApiCallerProvider;
    private Provider<co.torrolia.android.googlephotos.library.data.GooglePhotosLibraryRepo> googlePhotosLibraryRepoProvider;
    private Provider<co.torrolia.android.mediapicker.googlephotos.media.GooglePhotosListModel> googlePhotosListModelProvider;
    private Provider<co.torrolia.android.helpers.uriextractor.UriExtractor> uriExtractorProvider;
    private Provider<co.torrolia.android.date.UriDateResolver> uriDateResolverProvider;
    private Provider<co.torrolia.android.mediapicker.local.LocalMediaAnalytics> localMediaAnalyticsProvider;
    private Provider<co.torrolia.android.mediapicker.local.LocalMediaRepository> localMediaRepositoryProvider;
    private Provider<co.torrolia.android.mediapicker.local.LocalMediaModel> localMediaModelProvider;
    private Provider<co.torrolia.android.ffmpeg.FfmpegRunner> ffmpegRunnerProvider;
    private Provider<co.torrolia.android.ffmpeg.FfmpegCommandBuilder> ffmpegCommandBuilderProvider;
    private Provider<co.torrolia.android.projects.MediaHashCache> mediaHashCacheProvider;
    private Provider<co.torrolia.android.projects.ProjectStore> projectStoreProvider;
    private Provider<co.torrolia.android.projects.SnippetMetadataStore> snippetMetadataStoreProvider;
    private Provider<co.torrolia.android.projects.SnippetVideoMetadataStore> snippetVideoMetadataStoreProvider;
    private Provider<co.torrolia.android.projects.TimelineStore> timelineStoreProvider;
    private Provider<co.torrolia.android.projects.ProjectManager> projectManagerProvider;
    private Provider<co.torrolia.android.BackgroundDialogManager> backgroundDialogManagerProvider;
    private Provider<co.torrolia.android.snippet2.SnippetFactory> snippetFactoryProvider;
    private Provider<co.torrolia.android.inject.RatePrompter> ratePrompterProvider;
    private Provider<co.torrolia.android.ffmpeg.SnippetCutter> snippetCutterProvider;
    private Provider<co.torrolia.android.day.DayFragmentModel> dayFragmentModelProvider;
    private Provider<co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionResultModel> arbitrarySelectionResultModelProvider;
    private Provider<co.torrolia.android.mashing.arbitraryselection.timeline.TimelineSnippetProvider> timelineSnippetProviderProvider;
    private Provider<co.torrolia.android.mashing.arbitraryselection.timeline.TimelineSelectionModel> timelineSelectionModelProvider;
    private Provider<co.torrolia.android.mashing.arbitraryselection.freestyle.FreestyleSnippetSource> freestyleSnippetSourceProvider;
    private Provider<co.torrolia.android.mashing.arbitraryselection.freestyle.FreestyleArbitrarySelectionModel> freestyleArbitrarySelectionModelProvider;
    private Provider<co.torrolia.android.network.interceptors.AuthInterceptor> authInterceptorProvider;
    /**
     * Second OkHttpClient of the graph; it is built from okHttpClientProvider plus the auth
     * interceptor, and only the authenticated Retrofit uses it.
     */
    private Provider<okhttp3.OkHttpClient> authOkHttpClientProvider;
    private Provider<retrofit2.Retrofit> authRetrofitProvider;
    private Provider<co.torrolia.android.api.AccountsApi> accountsApiProvider;
    private Provider<co.torrolia.android.util.intercom.IntercomUtil> intercomUtilProvider;
    private Provider<co.torrolia.android.SdkConfigurator> sdkConfiguratorProvider;
    private Provider<co.torrolia.android.api.SessionsApi> sessionsApiProvider;
    private Provider<co.torrolia.android.SessionManager> sessionManagerProvider;
    private Provider<co.torrolia.android.api.AccountsService> accountsServiceProvider;
    private Provider<co.torrolia.android.settings.requestfeature.RequestFeatureViewModel> requestFeatureViewModelProvider;
    private Provider<co.torrolia.android.api.BackupApi> backupApiProvider;
    private Provider<co.torrolia.android.api.BackupRepository> backupRepositoryProvider;
    private Provider<co.torrolia.android.backup.engine.BackupEngine> backupEngineProvider;
    private Provider<co.torrolia.android.api.RestoreApi> restoreApiProvider;
    private Provider<co.torrolia.android.api.RestoreRepository> restoreRepositoryProvider;
    private Provider<co.torrolia.android.BackupFlow> backupFlowProvider;
    /**
     * One Handler per component, passed to DashboardActivity, MigrationActivity, DayFragment, the
     * mashing preview fragment and the verify-email model.
     */
    private Provider<android.os.Handler> handlerProvider;
    private Provider<co.torrolia.android.onboarding.verifyemail.VerifyEmailModel> verifyEmailModelProvider;
    private Provider<co.torrolia.android.migration.drive.MigrationGDriveHandler> migrationGDriveHandlerProvider;
    private Provider<co.torrolia.android.migration.engine.MigrationEngine> migrationEngineProvider;
    private Provider<co.torrolia.android.migration.local.MigrationLocalCommonFunctions> migrationLocalCommonFunctionsProvider;
    private Provider<co.torrolia.android.migration.common.FolderNames> folderNamesProvider;
    private Provider<co.torrolia.android.migration.local.MigrationLocalTimelineParser> migrationLocalTimelineParserProvider;
    private Provider<co.torrolia.android.migration.local.MigrationLocalFreestyleParser> migrationLocalFreestyleParserProvider;
    private Provider<co.torrolia.android.migration.local.MigrationLocalFolderParser> migrationLocalFolderParserProvider;
    private Provider<co.torrolia.android.migration.drive.MigrationGDriveCommonFunctions> migrationGDriveCommonFunctionsProvider;
    private Provider<co.torrolia.android.migration.drive.MigrationGDriveDeduplicator> migrationGDriveDeduplicatorProvider;
    private Provider<co.torrolia.android.migration.drive.MigrationGDriveTimelineParser> migrationGDriveTimelineParserProvider;
    private Provider<co.torrolia.android.migration.drive.MigrationGDriveFreestyleParser> migrationGDriveFreestyleParserProvider;
    private Provider<co.torrolia.android.migration.drive.MigrationGDriveFolderParser> migrationGDriveFolderParserProvider;
    private Provider<co.torrolia.android.migration.view.MigrationModel> migrationModelProvider;
    private Provider<co.torrolia.android.mediapicker.googlephotos.auth.GoogleAuthModel> googleAuthModelProvider;
    private Provider<co.torrolia.android.day.DayTimeline> dayTimelineProvider;
    private Provider<co.torrolia.android.autofill.PhotoLibraryAssetSelector> photoLibraryAssetSelectorProvider;
    private Provider<co.torrolia.android.autofill.AutoFillEngine> autoFillEngineProvider;
    private Provider<co.torrolia.android.mashing.engine.MashingController> mashingControllerProvider;
    private Provider<co.torrolia.android.mediacodec.core.BitmapGenerator> bitmapGeneratorProvider;
    private Provider<co.torrolia.android.mediacodec.core.resolution.BitmapRenderer> bitmapRendererProvider;
    private Provider<co.torrolia.android.mediacodec.core.resolution.TextureRender> textureRenderProvider;
    private Provider<co.torrolia.android.settings.reminders.DailyRemindersScheduler> dailyRemindersSchedulerProvider;
    private Provider<co.torrolia.android.projects.StoresInitializer> storesInitializerProvider;
    private Provider<co.torrolia.android.SchemaVersionWriter> schemaVersionWriterProvider;
    private Provider<co.torrolia.android.mashing.engine.MashingCommandBuilder> mashingCommandBuilderProvider;
    private Provider<co.torrolia.android.snippet2.CreateSnippetPresenter> createSnippetPresenterProvider;
    private Provider<co.torrolia.android.audio.SoundEffectPlayer> soundEffectPlayerProvider;
    private Provider<co.torrolia.android.day.DayPresenter> dayPresenterProvider;
    private Provider<co.torrolia.android.progress.VideoConverter> videoConverterProvider;
    private Provider<co.torrolia.android.progress.SnippetVideoProcessor> snippetVideoProcessorProvider;
    private Provider<co.torrolia.android.mashing.MashingPresenter> mashingPresenterProvider;
    private Provider<co.torrolia.android.dashboard.DashboardPresenter> dashboardPresenterProvider;
    private Provider<co.torrolia.android.date.AssetCopier> assetCopierProvider;
    private Provider<co.torrolia.android.ResourcePreloader> resourcePreloaderProvider;
    private Provider<co.torrolia.android.api.JournalPromptProvider> journalPromptProviderProvider;
    private Provider<co.torrolia.android.onboarding.SplashPreloader> splashPreloaderProvider;
    private Provider<co.torrolia.android.snippet.SnippetPresenter> snippetPresenterProvider;
    private Provider<co.torrolia.android.day.cut.photo.PhotoCutPresenter> photoCutPresenterProvider;
    private Provider<co.torrolia.android.day.journal.export.JournalEntryExporter> journalEntryExporterProvider;
    private Provider<co.torrolia.android.day.journal.export.JournalExportPresenter> journalExportPresenterProvider;
    private Provider<co.torrolia.android.settings.account.SettingsCreateAccountPresenter> settingsCreateAccountPresenterProvider;
    private Provider<co.torrolia.android.settings.profile.ChangePasswordPresenter> changePasswordPresenterProvider;
    private Provider<co.torrolia.android.settings.profile.ProfileInfoPresenter> profileInfoPresenterProvider;
    private Provider<co.torrolia.android.backup.RestorePresenter> restorePresenterProvider;
    private Provider<co.torrolia.android.backup.SelectBackupProjectPresenter> selectBackupProjectPresenterProvider;
    /**
     * Unwrapped; each ProScreenFragment injection calls the static factory method again with the
     * current singletons.
     */
    private Provider<co.torrolia.android.subscription.BillingProcessor> billingProcessorProvider;
    private Provider<co.torrolia.android.subscription.yearly.BillingYearlyProcessor> billingYearlyProcessorProvider;
    private Provider<co.torrolia.android.day.cut.video.SnippetLengthOptions> snippetLengthOptionsProvider;
    private Provider<co.torrolia.android.mashing.dates.ChooseDateOptionsBuilder> chooseDateOptionsBuilderProvider;
    private Provider<co.torrolia.android.mashing.player.MashingPlayerFacade> mashingPlayerFacadeProvider;
    private Provider<co.torrolia.android.freestyle.FreestyleDayPresenter> freestyleDayPresenterProvider;
    private Provider<co.torrolia.android.dashboard.timeline.TimelineAutoFiller> timelineAutoFillerProvider;
    private Provider<co.torrolia.android.dashboard.project.ProjectSelectionPresenter> projectSelectionPresenterProvider;
    private Provider<co.torrolia.android.backup.BackupPresenter> backupPresenterProvider;
    private Provider<co.torrolia.android.backup.RecentBackupsPresenter> recentBackupsPresenterProvider;
    private Provider<co.torrolia.android.settings.SupportOptions> supportOptionsProvider;
    private Provider<co.torrolia.android.onboarding.OnboardingCreateAccountPresenter> onboardingCreateAccountPresenterProvider;
    private Provider<co.torrolia.android.day.journal.JournalPresenter> journalPresenterProvider;
    private Provider<co.torrolia.android.day.journal.timeline.JournalTimelinePresenter> journalTimelinePresenterProvider;
    private Provider<co.torrolia.android.settings.reminders.ReminderSettings> reminderSettingsProvider;
    private Provider<co.torrolia.android.onboarding.OnboardingSignInPresenter> onboardingSignInPresenterProvider;
    private Provider<co.torrolia.android.settings.profile.EditProfilePresenter> editProfilePresenterProvider;
    private Provider<co.torrolia.android.onboarding.OnboardingSignUpWithEmailPresenter> onboardingSignUpWithEmailPresenterProvider;

    /**
     * The six module references are final and set before initialize runs; factories and lambdas in
     * initialize read them, so they must never be null when initialize starts.
     */
    private final ApplicationModule applicationModule;
    private final ProvidersModule providersModule;
    private final MediaModule mediaModule;
    private final NetworkModule networkModule;
    private final AuthModule authModule;
    private final StorageModule storageModule;

    /**
     * Private, so within this file Builder.build is its only caller; that keeps the module set and
     * the single initialize call in one place.
     */
    private AppComponentImpl(ApplicationModule applicationModule, ProvidersModule providersModule,
            MediaModule mediaModule, NetworkModule networkModule, AuthModule authModule,
            StorageModule storageModule) {
        this.applicationModule = applicationModule;
        this.providersModule = providersModule;
        this.mediaModule = mediaModule;
        this.networkModule = networkModule;
        this.authModule = authModule;
        this.storageModule = storageModule;
        // Runs last in the constructor because the factories built inside receive the module
        // fields as arguments; calling it before the assignments would hand null modules to every
        // factory.
        initialize();
    }

    /**
     * Entry point for creating the graph; the returned Builder must receive an ApplicationModule
     * before build succeeds.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Assigns the providers in dependency order, so a factory never receives a provider that is
     * still null.
     */
    private void initialize() {
        // Context comes first because many of the factories below take contextProvider, and a
        // factory captures the provider object it is given at construction.
        contextProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.ContextProvider(applicationModule));
        jsonDataMarshallerProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.JsonParserFactory(applicationModule));
        // Needs contextProvider and jsonDataMarshallerProvider, which is why those two are
        // assigned above; the same ordering rule decides the place of every factory line that
        // follows.
        appFileStoreProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.RepositoryFactory(providersModule, contextProvider, jsonDataMarshallerProvider));
        deviceSessionStoreProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.NetworkClientFactory(applicationModule, contextProvider, jsonDataMarshallerProvider));
        // Both inputs are singletons already assigned, so the session store receives the same file
        // store and device session store that the rest of the graph uses.
        sessionStoreProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.AccountStoreFactory(providersModule, appFileStoreProvider, deviceSessionStoreProvider));
        appPreferencesProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.ConfigProvider(applicationModule, contextProvider, jsonDataMarshallerProvider));
        remoteConfigManagerProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.CoreProvider(applicationModule));
        hasActivityProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.LoggerFactory(applicationModule));
        splitInstallManagerProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.SplitInstallManagerProvider(applicationModule, contextProvider));
        dispatcherProviderProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.TrackerFactory(applicationModule));
        // The feature repository depends on three providers set just above; it must come before
        // musicAssetManagerProvider and musicFeatureModelProvider, which both take it.
        featureRepositoryProvider = DoubleCheck.provider(new co.torrolia.android.common.feature.FeatureRepositoryFactory(hasActivityProvider, splitInstallManagerProvider, dispatcherProviderProvider));
        musicAssetManagerProvider = DoubleCheck.provider(new co.torrolia.android.mashing.music.assets.MusicAssetsFactory(appFileStoreProvider, contextProvider, sessionStoreProvider, appPreferencesProvider, remoteConfigManagerProvider, featureRepositoryProvider));
        // View models stay unwrapped here; this provider object itself is later placed in the
        // activity's view-model map, not a value it returns.
        musicSelectionModelProvider = new co.torrolia.android.mashing.music.MusicSelectionModelFactory(sessionStoreProvider, musicAssetManagerProvider, contextProvider);
        connectionLiveDataProvider = DoubleCheck.provider(new co.torrolia.android.network.f.ConnectionLiveDataFactory(networkModule, contextProvider));
        musicFeatureModelProvider = new co.torrolia.android.mashing.music.assets.MusicFeatureModelFactory(featureRepositoryProvider, musicAssetManagerProvider, appPreferencesProvider, remoteConfigManagerProvider, connectionLiveDataProvider);
        // Not wrapped in DoubleCheck, so its result is not cached by this component; see the three
        // Retrofit providers that read it.
        retrofitBuilderProvider = new co.torrolia.android.network.f.RetrofitBuilderFactory(networkModule);
        httpLoggingInterceptorProvider = DoubleCheck.provider(new co.torrolia.android.network.f.HttpLoggingInterceptorFactory(networkModule));
        appHeadersInterceptorProvider = DoubleCheck.provider(new co.torrolia.android.network.f.ResponseInterceptorFactory(networkModule));
        acceptLanguageInterceptorProvider = DoubleCheck.provider(new co.torrolia.android.network.f.HeaderInterceptorFactory(networkModule));
        // The client factory takes the three interceptor singletons; all of them must be assigned
        // before this line, or the factory would hold null providers.
        okHttpClientProvider = DoubleCheck.provider(new co.torrolia.android.network.f.OkHttpClientFactory(networkModule, httpLoggingInterceptorProvider, appHeadersInterceptorProvider, acceptLanguageInterceptorProvider));
        retrofitProvider = DoubleCheck.provider(new co.torrolia.android.network.f.RetrofitFactory(networkModule, retrofitBuilderProvider, okHttpClientProvider));
        noAuthenticationApiProvider = DoubleCheck.provider(new co.torrolia.android.network.f.NoAuthenticationApiFactory(networkModule, retrofitProvider));
        // The asset store depends on the unauthenticated API, so the whole plain network chain
        // above has to be wired first.
        assetStoreProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.ApiProvider(applicationModule, noAuthenticationApiProvider, appPreferencesProvider, appFileStoreProvider));
        schedulerProviderProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.BillingManagerFactory(applicationModule));
        // Depends on the asset store and scheduler singletons; being unwrapped, it is a view-model
        // entry for the activity map.
        ourTeamViewModelProvider = new co.torrolia.android.settings.ourteam.OurTeamPresenterFactory(assetStoreProvider, schedulerProviderProvider);
        backersViewModelProvider = new co.torrolia.android.settings.backers.BackersPresenterFactory(assetStoreProvider, schedulerProviderProvider);
        mediaItemDownloadServiceProvider = DoubleCheck.provider(new co.torrolia.android.googlephotos.library.data.download.MediaItemDownloadServiceFactory());
        mediaItemDownloadRepositoryProvider = DoubleCheck.provider(new co.torrolia.android.googlephotos.library.data.download.MediaItemDownloadRepositoryFactory(mediaItemDownloadServiceProvider, dispatcherProviderProvider, contextProvider));
        // Lambda providers read the module and provider fields through this component when get()
        // runs, not when the lambda is created; ordering still matters for the factory lines,
        // whose arguments are fixed at construction.
        googleSignInOptionsProvider = DoubleCheck.provider(() -> authModule.provideGoogleSignInOptions$torrolia_android());
        // Unwrapped: each get() asks authModule for a sign-in client again, always with the same
        // context and options singletons. googleAuthRepo keeps the one it received on its first
        // creation, while each ConnectGooglePhotosDialog injection requests another.
        googleSignInClientProvider = () -> authModule.provideGoogleSignInClient$torrolia_android(contextProvider.get(), googleSignInOptionsProvider.get());
        // Google's Retrofit reuses the shared builder provider and the plain OkHttp client, so it
        // carries the same interceptors as retrofitProvider, but not the auth interceptor.
        googleRetrofitProvider = DoubleCheck.provider(() -> authModule.provideRetrofit$torrolia_android(retrofitBuilderProvider.get(), okHttpClientProvider.get()));
        accessTokenApiProvider = DoubleCheck.provider(() -> authModule.provideAccessTokenApi$torrolia_android(googleRetrofitProvider.get()));
        googlePhotosPreferencesProvider = DoubleCheck.provider(() -> storageModule.providePreferences(contextProvider.get()));
        // AccessTokenService is built directly with its constructor; it is created once, taking
        // the access token API and the Google Photos preferences at that moment.
        accessTokenServiceProvider = DoubleCheck.provider(() -> new co.torrolia.android.googlephotos.auth.token.AccessTokenService(accessTokenApiProvider.get(), googlePhotosPreferencesProvider.get()));
        googlePhotosDatabaseProvider = DoubleCheck.provider(() -> storageModule.provideDatabase$torrolia_android(contextProvider.get()));
        // The DAO comes from the database singleton, so a second get() on either provider does not
        // open another database through storageModule.
        mediaItemDaoProvider = DoubleCheck.provider(() -> storageModule.provideLibraryDao$torrolia_android(googlePhotosDatabaseProvider.get()));
        databaseMediaItemCacheProvider = DoubleCheck.provider(() -> new co.torrolia.android.googlephotos.library.data.mediaitem.DatabaseMediaItemCache(mediaItemDaoProvider.get()));
        // Alias: this provider is unwrapped, yet always returns the single DatabaseMediaItemCache
        // because it delegates to that DoubleCheck provider.
        mediaItemCacheProvider = () -> databaseMediaItemCacheProvider.get();
        // The repo is created once with five values; since googleSignInClientProvider is
        // unwrapped, the client captured here is fixed at the repo's first creation.
        googleAuthRepoProvider = DoubleCheck.provider(() -> new co.torrolia.android.googlephotos.auth.GoogleAuthRepo(contextProvider.get(), googleSignInClientProvider.get(), accessTokenServiceProvider.get(), mediaItemCacheProvider.get(), dispatcherProviderProvider.get()));
        mediaPickerContainerModelProvider = new co.torrolia.android.mediapicker.MediaPickerContainerModelFactory(appPreferencesProvider, mediaItemDownloadRepositoryProvider, googleAuthRepoProvider, contextProvider);
        defaultGooglePhotosClientProvider = DoubleCheck.provider(new co.torrolia.android.googlephotos.library.data.DefaultGooglePhotosClientFactory(googleAuthRepoProvider, accessTokenServiceProvider, dispatcherProviderProvider));
        // Same alias pattern as mediaItemCacheProvider: the interface type resolves to the one
        // DefaultGooglePhotosClient.
        photosApiCallerProvider = () -> defaultGooglePhotosClientProvider.get();
        googlePhotosLibraryRepoProvider = DoubleCheck.provider(new co.torrolia.android.googlephotos.library.data.GooglePhotosLibraryRepoFactory(mediaItemCacheProvider, photosApiCallerProvider, dispatcherProviderProvider));
        googlePhotosListModelProvider = new co.torrolia.android.mediapicker.googlephotos.media.GooglePhotosListModelFactory(googleAuthRepoProvider, googlePhotosLibraryRepoProvider, dispatcherProviderProvider);
        // The URI extractor needs appFileStoreProvider; the date resolver on the next line wraps
        // it, and the local media repository then takes the resolver.
        uriExtractorProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.UriExtractorProvider(applicationModule, appFileStoreProvider));
        uriDateResolverProvider = DoubleCheck.provider(new co.torrolia.android.date.UriExtractorFactory(uriExtractorProvider));
        localMediaAnalyticsProvider = DoubleCheck.provider(new co.torrolia.android.mediapicker.local.LocalMediaAnalyticsFactory(appPreferencesProvider));
        localMediaRepositoryProvider = DoubleCheck.provider(new co.torrolia.android.mediapicker.local.LocalMediaRepositoryFactory(contextProvider, uriDateResolverProvider, localMediaAnalyticsProvider, appPreferencesProvider, remoteConfigManagerProvider, dispatcherProviderProvider));
        localMediaModelProvider = new co.torrolia.android.mediapicker.local.LocalMediaModelFactory(localMediaRepositoryProvider, appPreferencesProvider);
        // The FFmpeg runner is a singleton, while the command builder on the next line is
        // unwrapped, so each consumer that calls get() on the builder provider asks
        // FfmpegJobProvider again.
        ffmpegRunnerProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.FfmpegBuilderProvider(mediaModule));
        ffmpegCommandBuilderProvider = new co.torrolia.android.di.providers.FfmpegJobProvider(mediaModule, appFileStoreProvider);
        // These four stores each take only the providers module and the file store; they must all
        // exist before timelineStoreProvider and projectManagerProvider, which take them.
        mediaHashCacheProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.LocalStoreFactory(providersModule, appFileStoreProvider));
        projectStoreProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.RemoteStoreFactory(providersModule, appFileStoreProvider));
        snippetMetadataStoreProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.MediaStoreFactory(providersModule, appFileStoreProvider));
        snippetVideoMetadataStoreProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.StorageFactory(providersModule, appFileStoreProvider));
        // The timeline store has eight provider inputs, including both FFmpeg providers and the
        // device session store, so it is one of the latest stores in the chain.
        timelineStoreProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.ExportRepositoryFactory(providersModule, remoteConfigManagerProvider, appFileStoreProvider, mediaHashCacheProvider, snippetMetadataStoreProvider, snippetVideoMetadataStoreProvider, deviceSessionStoreProvider, ffmpegRunnerProvider, ffmpegCommandBuilderProvider));
        // The project manager takes nine providers, among them the timeline store; it is handed to
        // more consumers than most fields, so its creation tends to come early in any injection.
        projectManagerProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.SessionManagerFactory(providersModule, appPreferencesProvider, appFileStoreProvider, mediaHashCacheProvider, projectStoreProvider, snippetMetadataStoreProvider, snippetVideoMetadataStoreProvider, timelineStoreProvider, sessionStoreProvider));
        backgroundDialogManagerProvider = DoubleCheck.provider(new co.torrolia.android.InstanceProvider());
        // Unwrapped: snippetCutter, the migration engine and the autofill engine each hold this
        // provider and may call it repeatedly.
        snippetFactoryProvider = new co.torrolia.android.snippet2.SnippetCreatorProvider();
        // Depends on backgroundDialogManagerProvider, which is why that singleton is assigned on
        // the line above.
        ratePrompterProvider = DoubleCheck.provider(new co.torrolia.android.inject.AppComponentFactory(contextProvider, appPreferencesProvider, backgroundDialogManagerProvider));
        // Takes fifteen providers; every one of them, including ratePrompterProvider and
        // snippetFactoryProvider, must already be assigned here.
        snippetCutterProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.FfmpegExecutorProvider(mediaModule, contextProvider, ffmpegRunnerProvider, ffmpegCommandBuilderProvider, projectManagerProvider, appFileStoreProvider, timelineStoreProvider, mediaHashCacheProvider, snippetMetadataStoreProvider, jsonDataMarshallerProvider, appPreferencesProvider, remoteConfigManagerProvider, backgroundDialogManagerProvider, snippetFactoryProvider, ratePrompterProvider));
        dayFragmentModelProvider = new co.torrolia.android.day.DayFragmentModelFactory(snippetCutterProvider, projectManagerProvider, timelineStoreProvider, snippetMetadataStoreProvider, appPreferencesProvider, dispatcherProviderProvider);
        arbitrarySelectionResultModelProvider = new co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionResultFactory(projectManagerProvider);
        // The timeline snippet source is a singleton while the selection model wrapping it on the
        // next line is a view-model entry; the freestyle pair below follows the same split.
        timelineSnippetProviderProvider = DoubleCheck.provider(new co.torrolia.android.mashing.arbitraryselection.timeline.TimelineSelectionFactory(timelineStoreProvider, snippetMetadataStoreProvider, projectManagerProvider));
        timelineSelectionModelProvider = new co.torrolia.android.mashing.arbitraryselection.timeline.TimelineSelectionModelFactory(timelineSnippetProviderProvider);
        freestyleSnippetSourceProvider = DoubleCheck.provider(new co.torrolia.android.mashing.arbitraryselection.freestyle.FreestyleModelFactory(snippetMetadataStoreProvider, projectManagerProvider));
        freestyleArbitrarySelectionModelProvider = new co.torrolia.android.mashing.arbitraryselection.freestyle.FreestyleSelectionFactory(freestyleSnippetSourceProvider);
        // The auth interceptor reads the device session store; the authenticated client then
        // layers it over the plain client singleton.
        authInterceptorProvider = DoubleCheck.provider(new co.torrolia.android.network.f.TokenInterceptorFactory(networkModule, deviceSessionStoreProvider));
        authOkHttpClientProvider = DoubleCheck.provider(new co.torrolia.android.network.f.AuthenticatedClientFactory(networkModule, okHttpClientProvider, authInterceptorProvider));
        // This Retrofit shares the unwrapped builder provider with the other two but is built on
        // the authenticated client; the accounts, sessions, backup and restore APIs all come from
        // it.
        authRetrofitProvider = DoubleCheck.provider(new co.torrolia.android.network.f.RetrofitSecondaryFactory(networkModule, retrofitBuilderProvider, authOkHttpClientProvider));
        accountsApiProvider = DoubleCheck.provider(new co.torrolia.android.network.f.AccountsApiFactory(networkModule, authRetrofitProvider));
        intercomUtilProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.IntercomUtilFactory(applicationModule, sessionStoreProvider, contextProvider, appPreferencesProvider));
        // The SDK configurator takes intercomUtilProvider, so that singleton is assigned first.
        sdkConfiguratorProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.ServiceManagerFactory(applicationModule, appPreferencesProvider, deviceSessionStoreProvider, sessionStoreProvider, intercomUtilProvider));
        sessionsApiProvider = DoubleCheck.provider(new co.torrolia.android.network.f.SessionsApiFactory(networkModule, authRetrofitProvider));
        sessionManagerProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.SessionManagerFactory2(applicationModule, sessionStoreProvider, sdkConfiguratorProvider, deviceSessionStoreProvider, schedulerProviderProvider, sessionsApiProvider, projectManagerProvider, intercomUtilProvider));
        accountsServiceProvider = DoubleCheck.provider(new co.torrolia.android.network.f.AccountsServiceFactory(networkModule, accountsApiProvider, deviceSessionStoreProvider, sessionManagerProvider, appFileStoreProvider));
        requestFeatureViewModelProvider = new co.torrolia.android.settings.requestfeature.RequestFeatureViewModelFactory(accountsServiceProvider, sessionStoreProvider);
        backupApiProvider = DoubleCheck.provider(new co.torrolia.android.network.f.BackupApiFactory(networkModule, authRetrofitProvider));
        // The backup repository uses both the authenticated backup API and the unauthenticated
        // API.
        backupRepositoryProvider = DoubleCheck.provider(new co.torrolia.android.network.f.BackupServiceFactory(networkModule, deviceSessionStoreProvider, backupApiProvider, noAuthenticationApiProvider));
        backupEngineProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.BackupEngineProvider(applicationModule, contextProvider, mediaHashCacheProvider, appFileStoreProvider, projectManagerProvider, backupRepositoryProvider, remoteConfigManagerProvider));
        restoreApiProvider = DoubleCheck.provider(new co.torrolia.android.network.f.RestoreApiFactory(networkModule, authRetrofitProvider));
        restoreRepositoryProvider = DoubleCheck.provider(new co.torrolia.android.network.f.RestoreServiceFactory(networkModule, restoreApiProvider, noAuthenticationApiProvider));
        // Backup flow gathers eleven providers plus the application module; it is one of the last
        // network-side singletons because it depends on both the backup engine and the restore
        // repository.
        backupFlowProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.AppServiceFactory(applicationModule, contextProvider, projectManagerProvider, appPreferencesProvider, deviceSessionStoreProvider, backupEngineProvider, backupRepositoryProvider, schedulerProviderProvider, restoreRepositoryProvider, sessionManagerProvider, sessionStoreProvider, backgroundDialogManagerProvider));
        handlerProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.HandlerFactory(applicationModule));
        verifyEmailModelProvider = new co.torrolia.android.onboarding.verifyemail.VerifyEmailModelFactory(schedulerProviderProvider, accountsServiceProvider, backupFlowProvider, sessionStoreProvider, handlerProvider);
        migrationGDriveHandlerProvider = DoubleCheck.provider(new co.torrolia.android.migration.drive.MigrationGDriveHandlerFactory(appFileStoreProvider, noAuthenticationApiProvider));
        // The migration engine joins FFmpeg, project stores, the snippet cutter and the GDrive
        // handler, so all of them are assigned above.
        migrationEngineProvider = DoubleCheck.provider(new co.torrolia.android.migration.engine.MigrationEngineFactory(contextProvider, ffmpegRunnerProvider, projectStoreProvider, projectManagerProvider, snippetCutterProvider, snippetFactoryProvider, migrationGDriveHandlerProvider, dispatcherProviderProvider));
        migrationLocalCommonFunctionsProvider = DoubleCheck.provider(new co.torrolia.android.migration.local.MigrationLocalCommonFunctionsFactory());
        // Folder names are shared by both the local and GDrive parsers, so each parser family
        // reads the same instance.
        folderNamesProvider = DoubleCheck.provider(new co.torrolia.android.migration.common.MigrationStepFactory());
        migrationLocalTimelineParserProvider = DoubleCheck.provider(new co.torrolia.android.migration.local.MigrationLocalTimelineParserFactory(folderNamesProvider, migrationLocalCommonFunctionsProvider));
        migrationLocalFreestyleParserProvider = DoubleCheck.provider(new co.torrolia.android.migration.local.MigrationLocalFreestyleParserFactory(folderNamesProvider, migrationLocalCommonFunctionsProvider, jsonDataMarshallerProvider));
        // The local folder parser is built from the two local parsers above plus the shared helper
        // functions; the GDrive folder parser below is built the same way from its own set.
        migrationLocalFolderParserProvider = DoubleCheck.provider(new co.torrolia.android.migration.local.MigrationLocalFolderParserFactory(migrationLocalCommonFunctionsProvider, migrationLocalTimelineParserProvider, migrationLocalFreestyleParserProvider));
        migrationGDriveCommonFunctionsProvider = DoubleCheck.provider(new co.torrolia.android.migration.drive.MigrationGDriveCommonFunctionsFactory());
        migrationGDriveDeduplicatorProvider = DoubleCheck.provider(new co.torrolia.android.migration.drive.MigrationGDriveDeduplicatorFactory());
        migrationGDriveTimelineParserProvider = DoubleCheck.provider(new co.torrolia.android.migration.drive.MigrationGDriveTimelineParserFactory(migrationGDriveCommonFunctionsProvider, folderNamesProvider, migrationGDriveDeduplicatorProvider));
        migrationGDriveFreestyleParserProvider = DoubleCheck.provider(new co.torrolia.android.migration.drive.MigrationGDriveFreestyleParserFactory(migrationGDriveCommonFunctionsProvider, folderNamesProvider, migrationGDriveHandlerProvider, jsonDataMarshallerProvider, migrationGDriveDeduplicatorProvider));
        migrationGDriveFolderParserProvider = DoubleCheck.provider(new co.torrolia.android.migration.drive.MigrationGDriveFolderParserFactory(migrationGDriveHandlerProvider, migrationGDriveTimelineParserProvider, migrationGDriveFreestyleParserProvider, migrationGDriveCommonFunctionsProvider));
        // MigrationModel is a view-model entry combining the engine and both folder parsers; since
        // those three are singletons, every MigrationModel built here shares them.
        migrationModelProvider = new co.torrolia.android.migration.view.MigrationModelFactory(migrationEngineProvider, migrationLocalFolderParserProvider, migrationGDriveFolderParserProvider);
        googleAuthModelProvider = new co.torrolia.android.mediapicker.googlephotos.auth.GoogleAuthModelFactory(googleAuthRepoProvider, dispatcherProviderProvider);
        // DayTimeline has a no-argument constructor; wrapping it gives one instance that the day
        // pager adapter, calendar adapter and timeline auto-filler all share.
        dayTimelineProvider = DoubleCheck.provider(() -> new co.torrolia.android.day.DayTimeline());
        photoLibraryAssetSelectorProvider = DoubleCheck.provider(new co.torrolia.android.autofill.FragmentComponentFactory(uriExtractorProvider, localMediaRepositoryProvider));
        // The autofill engine takes nine providers, including the photo library asset selector
        // assigned on the line above.
        autoFillEngineProvider = DoubleCheck.provider(new co.torrolia.android.autofill.AutoFillEngineFactory(contextProvider, appFileStoreProvider, ffmpegRunnerProvider, projectStoreProvider, snippetCutterProvider, photoLibraryAssetSelectorProvider, snippetFactoryProvider, uriDateResolverProvider, dispatcherProviderProvider));
        mashingControllerProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.MashingControllerProvider(mediaModule, contextProvider));
        bitmapGeneratorProvider = DoubleCheck.provider(new co.torrolia.android.mediacodec.core.MashingCoreFactory(contextProvider, appFileStoreProvider));
        bitmapRendererProvider = DoubleCheck.provider(() -> new co.torrolia.android.mediacodec.core.resolution.BitmapRenderer(bitmapGeneratorProvider.get()));
        // The texture renderer and the bitmap renderer above are singletons; every PreviewRenderer
        // injection receives these same two objects.
        textureRenderProvider = DoubleCheck.provider(() -> new co.torrolia.android.mediacodec.core.resolution.TextureRender());
        // The reminders scheduler takes six values at its first creation; BootReceiver,
        // MainApplication, ReminderSettings and CreateRemindersDialog all share that one object.
        dailyRemindersSchedulerProvider = DoubleCheck.provider(() -> new co.torrolia.android.settings.reminders.DailyRemindersScheduler(contextProvider.get(), assetStoreProvider.get(), schedulerProviderProvider.get(), appPreferencesProvider.get(), timelineStoreProvider.get(), appFileStoreProvider.get()));
        storesInitializerProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.SettingsRepositoryFactory(providersModule, schedulerProviderProvider, sessionStoreProvider, mediaHashCacheProvider, snippetMetadataStoreProvider, snippetVideoMetadataStoreProvider, projectStoreProvider, projectManagerProvider));
        schemaVersionWriterProvider = DoubleCheck.provider(() -> new co.torrolia.android.SchemaVersionWriter(appFileStoreProvider.get()));
        // Unwrapped: each get() creates a fresh builder and fills it, so each MashingController
        // injection receives its own command builder.
        mashingCommandBuilderProvider = () -> {
            // The instance comes from the factory's get(); the five setters below run before it is
            // returned, so no caller sees a builder with unset fields.
            co.torrolia.android.mashing.engine.MashingCommandBuilder instance = (new co.torrolia.android.mashing.engine.MashingCommandBuilderFactory()).get();
            co.torrolia.android.mashing.engine.MashingCommandBuilderInjector.injectTimeline(instance, projectManagerProvider.get());
            co.torrolia.android.mashing.engine.MashingCommandBuilderInjector.injectChunkRepository(instance, appFileStoreProvider.get());
            co.torrolia.android.mashing.engine.MashingCommandBuilderInjector.injectMusicAssets(instance, musicAssetManagerProvider.get());
            co.torrolia.android.mashing.engine.MashingCommandBuilderInjector.injectRenderer(instance, snippetMetadataStoreProvider.get());
            co.torrolia.android.mashing.engine.MashingCommandBuilderInjector.injectTimelineSource(instance, snippetVideoMetadataStoreProvider.get());
            return instance;
        };
        // Unwrapped; DayPagerActivity, DashboardActivity and FreestyleDayActivity each receive
        // their own presenter, while the four inputs are shared singletons.
        createSnippetPresenterProvider = () -> new co.torrolia.android.snippet2.CreateSnippetPresenter(schedulerProviderProvider.get(), projectManagerProvider.get(), uriExtractorProvider.get(), localMediaRepositoryProvider.get());
        soundEffectPlayerProvider = DoubleCheck.provider(() -> new co.torrolia.android.audio.SoundEffectPlayer(contextProvider.get(), appPreferencesProvider.get()));
        dayPresenterProvider = () -> new co.torrolia.android.day.DayPresenter(projectManagerProvider.get(), timelineStoreProvider.get(), schedulerProviderProvider.get());
        // The video converter is a singleton; the snippet video processor on the next line wraps
        // it but stays unwrapped.
        videoConverterProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.ProcessorFactory(mediaModule, appFileStoreProvider, snippetCutterProvider, snippetVideoMetadataStoreProvider));
        snippetVideoProcessorProvider = new co.torrolia.android.di.providers.EditorFactory(mediaModule, appFileStoreProvider, videoConverterProvider, snippetVideoMetadataStoreProvider);
        // Every get() builds a new MashingPresenter from nine values; eight come from DoubleCheck
        // singletons, and the snippet video processor is requested anew from its unwrapped
        // factory.
        mashingPresenterProvider = () -> new co.torrolia.android.mashing.MashingPresenter(schedulerProviderProvider.get(), projectManagerProvider.get(), timelineStoreProvider.get(), snippetVideoMetadataStoreProvider.get(), snippetVideoProcessorProvider.get(), mashingControllerProvider.get(), appPreferencesProvider.get(), snippetMetadataStoreProvider.get(), featureRepositoryProvider.get());
        // Passes the same mashing controller singleton that MashingEngineService and
        // MashingProgressActivity receive.
        dashboardPresenterProvider = () -> new co.torrolia.android.dashboard.DashboardPresenter(projectManagerProvider.get(), mashingControllerProvider.get(), backupFlowProvider.get(), backgroundDialogManagerProvider.get(), appPreferencesProvider.get());
        assetCopierProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.MediaEngineFactory(applicationModule, contextProvider));
        // The resource preloader needs the asset copier assigned above; the splash preloader below
        // then takes it with the journal prompt provider.
        resourcePreloaderProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.SessionProvider(applicationModule, appFileStoreProvider, assetCopierProvider));
        journalPromptProviderProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.ApiServiceFactory(applicationModule, contextProvider, assetStoreProvider, schedulerProviderProvider));
        splashPreloaderProvider = DoubleCheck.provider(() -> new co.torrolia.android.onboarding.SplashPreloader(schedulerProviderProvider.get(), resourcePreloaderProvider.get(), journalPromptProviderProvider.get()));
        snippetPresenterProvider = () -> new co.torrolia.android.snippet.SnippetPresenter(schedulerProviderProvider.get(), snippetCutterProvider.get(), projectManagerProvider.get(), snippetMetadataStoreProvider.get(), appFileStoreProvider.get(), timelineStoreProvider.get());
        photoCutPresenterProvider = () -> new co.torrolia.android.day.cut.photo.PhotoCutPresenter(schedulerProviderProvider.get(), appFileStoreProvider.get());
        journalEntryExporterProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.JournalExporterFactory(applicationModule, appFileStoreProvider, snippetMetadataStoreProvider, timelineStoreProvider));
        journalExportPresenterProvider = () -> new co.torrolia.android.day.journal.export.JournalExportPresenter(schedulerProviderProvider.get(), journalEntryExporterProvider.get(), projectManagerProvider.get());
        settingsCreateAccountPresenterProvider = () -> new co.torrolia.android.settings.account.SettingsCreateAccountPresenter(schedulerProviderProvider.get(), sessionManagerProvider.get(), sessionStoreProvider.get());
        changePasswordPresenterProvider = () -> new co.torrolia.android.settings.profile.ChangePasswordPresenter(schedulerProviderProvider.get(), accountsServiceProvider.get());
        profileInfoPresenterProvider = () -> new co.torrolia.android.settings.profile.ProfileInfoPresenter(schedulerProviderProvider.get(), sessionManagerProvider.get(), accountsServiceProvider.get(), projectManagerProvider.get());
        // Built in two steps like the command builder: the factory supplies the instance and seven
        // setters fill it; each RestoreSnapshotFragment injection gets a new presenter.
        restorePresenterProvider = () -> {
            co.torrolia.android.backup.RestorePresenter instance = (new co.torrolia.android.backup.RestorePresenterFactory()).get();
            co.torrolia.android.backup.RestorePresenterInjector.injectSettings(instance, appPreferencesProvider.get());
            co.torrolia.android.backup.RestorePresenterInjector.injectNavigator(instance, backupFlowProvider.get());
            co.torrolia.android.backup.RestorePresenterInjector.injectContext(instance, contextProvider.get());
            co.torrolia.android.backup.RestorePresenterInjector.injectBackupRepository(instance, projectManagerProvider.get());
            co.torrolia.android.backup.RestorePresenterInjector.injectStorageMonitor(instance, appFileStoreProvider.get());
            co.torrolia.android.backup.RestorePresenterInjector.injectSchedulers(instance, schedulerProviderProvider.get());
            co.torrolia.android.backup.RestorePresenterInjector.injectApiService(instance, restoreRepositoryProvider.get());
            return instance;
        };
        selectBackupProjectPresenterProvider = () -> new co.torrolia.android.backup.SelectBackupProjectPresenter(schedulerProviderProvider.get(), projectManagerProvider.get(), timelineStoreProvider.get(), appPreferencesProvider.get(), remoteConfigManagerProvider.get(), backupFlowProvider.get());
        // Calls a static method with applicationModule on each get(); only the values passed in
        // are singletons.
        billingProcessorProvider = () -> co.torrolia.android.di.providers.BillingProcessorFactory.provideBillingProcessor(applicationModule, accountsServiceProvider.get(), sessionStoreProvider.get(), schedulerProviderProvider.get(), appPreferencesProvider.get());
        billingYearlyProcessorProvider = () -> co.torrolia.android.di.providers.BillingYearlyProcessorFactory.provideBillingYearlyProcessor(applicationModule, accountsServiceProvider.get(), sessionStoreProvider.get(), schedulerProviderProvider.get());
        // Unwrapped; the value is requested separately by VideoSnippetCutActivity and the two cut
        // fragments.
        snippetLengthOptionsProvider = new co.torrolia.android.di.providers.VideoFactory(mediaModule);
        // Unwrapped and not complete on its own: the ChooseDatesParentFragment injection sets its
        // year source before handing it over.
        chooseDateOptionsBuilderProvider = new co.torrolia.android.mashing.dates.ChooseDateOptionsBuilderFactory(contextProvider);
        // A singleton over five shared stores; the mashing preview fragment receives this one
        // facade.
        mashingPlayerFacadeProvider = DoubleCheck.provider(() -> new co.torrolia.android.mashing.player.MashingPlayerFacade(snippetMetadataStoreProvider.get(), appFileStoreProvider.get(), musicAssetManagerProvider.get(), appPreferencesProvider.get(), ratePrompterProvider.get()));
        freestyleDayPresenterProvider = () -> new co.torrolia.android.freestyle.FreestyleDayPresenter(snippetCutterProvider.get(), projectManagerProvider.get(), timelineStoreProvider.get(), snippetMetadataStoreProvider.get(), schedulerProviderProvider.get(), appPreferencesProvider.get());
        // The timeline auto-filler is created once from the shared DayTimeline, timeline store,
        // local media repository and autofill engine.
        timelineAutoFillerProvider = DoubleCheck.provider(() -> new co.torrolia.android.dashboard.timeline.TimelineAutoFiller(dayTimelineProvider.get(), timelineStoreProvider.get(), localMediaRepositoryProvider.get(), autoFillEngineProvider.get()));
        projectSelectionPresenterProvider = () -> new co.torrolia.android.dashboard.project.ProjectSelectionPresenter(schedulerProviderProvider.get(), projectManagerProvider.get(), appPreferencesProvider.get(), backupFlowProvider.get());
        backupPresenterProvider = () -> new co.torrolia.android.backup.BackupPresenter(projectManagerProvider.get(), timelineStoreProvider.get(), remoteConfigManagerProvider.get(), backupFlowProvider.get());
        recentBackupsPresenterProvider = () -> new co.torrolia.android.backup.RecentBackupsPresenter(schedulerProviderProvider.get(), restoreRepositoryProvider.get());
        supportOptionsProvider = () -> new co.torrolia.android.settings.SupportOptions(intercomUtilProvider.get(), sessionStoreProvider.get());
        onboardingCreateAccountPresenterProvider = () -> new co.torrolia.android.onboarding.OnboardingCreateAccountPresenter(schedulerProviderProvider.get(), sessionManagerProvider.get());
        journalPresenterProvider = () -> new co.torrolia.android.day.journal.JournalPresenter(projectManagerProvider.get(), timelineStoreProvider.get(), snippetMetadataStoreProvider.get(), journalPromptProviderProvider.get());
        journalTimelinePresenterProvider = () -> new co.torrolia.android.day.journal.timeline.JournalTimelinePresenter(projectManagerProvider.get(), timelineStoreProvider.get(), journalPromptProviderProvider.get());
        // ReminderSettings is created once and captures the scheduler singleton, so it and the
        // other scheduler holders act on the same scheduler.
        reminderSettingsProvider = DoubleCheck.provider(() -> new co.torrolia.android.settings.reminders.ReminderSettings(appPreferencesProvider.get(), dailyRemindersSchedulerProvider.get()));
        onboardingSignInPresenterProvider = () -> new co.torrolia.android.onboarding.OnboardingSignInPresenter(schedulerProviderProvider.get(), sessionManagerProvider.get());
        editProfilePresenterProvider = () -> new co.torrolia.android.settings.profile.EditProfilePresenter(schedulerProviderProvider.get(), accountsServiceProvider.get(), sessionStoreProvider.get(), uriExtractorProvider.get());
        onboardingSignUpWithEmailPresenterProvider = () -> new co.torrolia.android.onboarding.OnboardingSignUpWithEmailPresenter(schedulerProviderProvider.get(), accountsServiceProvider.get(), sessionStoreProvider.get());
    }

    @Override
    public ActivityComponent createActivityComponent(ActivityModule module) {
        // Each call creates a separate activity component with its own activity and navigator
        // singletons; a null module makes the constructor throw NullPointerException before any
        // provider is set.
        return new ActivityComponentImpl(module);
    }

    /**
     * One dialog injector per call; it shares the application-level providers.
     */
    @Override
    public ReminderDialogListener getAppSingletons() {
        // DialogComponentImpl has no fields, so separate instances behave the same; what they
        // inject comes from this component's providers.
        return new DialogComponentImpl();
    }

    @Override
    public void injectBackupEngineService(co.torrolia.android.backup.engine.BackupEngineService instance) {
        // No field setter exists for BackupEngineService; nothing to set.
    }

    @Override
    public void injectProjectSelectionAdapter(co.torrolia.android.dashboard.project.ProjectSelectionAdapter instance) {
        // Gives every adapter the one project manager singleton.
        co.torrolia.android.dashboard.project.ProjectSelectionAdapterInjector.injectProject(instance, projectManagerProvider.get());
    }

    @Override
    public void injectDayController(co.torrolia.android.day.DayPagerAdapter instance) {
        // The pager adapter receives the shared DayTimeline that the calendar adapter and
        // auto-filler also hold.
        co.torrolia.android.day.DayPagerAdapterInjector.injectTimeline(instance, dayTimelineProvider.get());
    }

    @Override
    public void injectMigrationEngineService(co.torrolia.android.migration.engine.MigrationEngineService instance) {
        // Passes the single migration engine; MigrationProjectAdapter injection below receives the
        // same object.
        co.torrolia.android.migration.engine.MigrationEngineServiceMembersInjector.injectEngine(instance, migrationEngineProvider.get());
    }

    @Override
    public void injectDaySnippetsAdapter(co.torrolia.android.day.DaySnippetsAdapter instance) {
        // No field setter exists for DaySnippetsAdapter; nothing to set.
    }

    @Override
    public void injectTimelineCalendarAdapter(co.torrolia.android.dashboard.timeline.TimelineCalendarAdapter instance) {
        // All seven values come from DoubleCheck singletons; on a first call,
        // autoFillEngineProvider.get() may build the engine and the snippet cutter, local media
        // repository and stores it needs.
        co.torrolia.android.dashboard.timeline.TimelineCalendarAdapterInjector.injectAutoFillEngine(instance, autoFillEngineProvider.get());
        co.torrolia.android.dashboard.timeline.TimelineCalendarAdapterInjector.injectDashboardActivity(instance, projectManagerProvider.get());
        co.torrolia.android.dashboard.timeline.TimelineCalendarAdapterInjector.injectCellHelper(instance, snippetCutterProvider.get());
        co.torrolia.android.dashboard.timeline.TimelineCalendarAdapterInjector.injectMediaRepository(instance, localMediaRepositoryProvider.get());
        co.torrolia.android.dashboard.timeline.TimelineCalendarAdapterInjector.injectSettings(instance, sessionStoreProvider.get());
        co.torrolia.android.dashboard.timeline.TimelineCalendarAdapterInjector.injectDayRepository(instance, dayTimelineProvider.get());
        co.torrolia.android.dashboard.timeline.TimelineCalendarAdapterInjector.injectDayLoader(instance, timelineStoreProvider.get());
    }

    @Override
    public void injectSelectBackupProjectAdapter(co.torrolia.android.backup.SelectBackupProjectAdapter instance) {
        co.torrolia.android.backup.SelectBackupProjectAdapterInjector.injectBackupRepository(instance, projectManagerProvider.get());
    }

    @Override
    public void injectDaySnippetsSorter(co.torrolia.android.day.sort.DaySnippetsSorter instance) {
        // Both values are singletons, so every sorter shares the same project manager and timeline
        // store.
        co.torrolia.android.day.sort.SortBinder.bindSortOption(instance, projectManagerProvider.get());
        co.torrolia.android.day.sort.SortBinder.bindSortOrder(instance, timelineStoreProvider.get());
    }

    @Override
    public void injectMashingEngineService(co.torrolia.android.mashing.engine.MashingEngineService instance) {
        // Same controller instance that DashboardPresenter and MashingProgressActivity receive, so
        // state held in it is shared among all three.
        co.torrolia.android.mashing.engine.MashingEngineServiceInjector.setController(instance, mashingControllerProvider.get());
    }

    @Override
    public void injectFreestyleGridAdapter(co.torrolia.android.dashboard.freestyle.FreestyleGridAdapter instance) {
        co.torrolia.android.dashboard.freestyle.FreestyleGridAdapterInjector.setProjects(instance, projectManagerProvider.get());
        co.torrolia.android.dashboard.freestyle.FreestyleGridAdapterInjector.setPlaceholderChecker(instance, snippetCutterProvider.get());
    }

    @Override
    public void injectFfmpegEngineService(co.torrolia.android.ffmpeg.FfmpegEngineService instance) {
        // No field setter exists for FfmpegEngineService; nothing to set.
    }

    @Override
    public void injectPlayerController(co.torrolia.android.mediacodec.player.PreviewRenderer instance) {
        // The two renderers are singletons, so every PreviewRenderer injected here draws through
        // the same pair of objects.
        co.torrolia.android.mediacodec.player.MashingPreviewPlayerCoreInjector.injectFirst(instance, bitmapRendererProvider.get());
        co.torrolia.android.mediacodec.player.MashingPreviewPlayerCoreInjector.injectSecond(instance, textureRenderProvider.get());
    }

    @Override
    public void injectMigrationPresenter(co.torrolia.android.migration.view.MigrationProjectAdapter instance) {
        co.torrolia.android.migration.view.MigrationPresenterEngineInjector.setEngine(instance, migrationEngineProvider.get());
    }

    @Override
    public void injectBootReceiver(co.torrolia.android.BootReceiver instance) {
        // Shares the scheduler singleton with MainApplication and the reminder dialogs.
        co.torrolia.android.BootReceiverInjector.injectDailyRemindersScheduler(instance, dailyRemindersSchedulerProvider.get());
    }

    @Override
    public void injectRemindersAlarmReceiver(co.torrolia.android.settings.reminders.RemindersAlarmReceiver instance) {
        // Three singletons; the receiver's fields point at the same preferences, asset store and
        // context as the rest of the app.
        co.torrolia.android.settings.reminders.RemindersAlarmReceiverInjector.injectSettings(instance, appPreferencesProvider.get());
        co.torrolia.android.settings.reminders.RemindersAlarmReceiverInjector.injectApiClient(instance, assetStoreProvider.get());
        co.torrolia.android.settings.reminders.RemindersAlarmReceiverInjector.injectContext(instance, contextProvider.get());
    }

    @Override
    public void injectBackupRunner(co.torrolia.android.backup.engine.BackupManifestBuilder instance) {
        // Five store singletons are set on the manifest builder through BackupEngineInjector.
        co.torrolia.android.backup.engine.BackupEngineInjector.setSettings(instance, remoteConfigManagerProvider.get());
        co.torrolia.android.backup.engine.BackupEngineInjector.setProjectRepository(instance, projectManagerProvider.get());
        co.torrolia.android.backup.engine.BackupEngineInjector.setVideoFileHelper(instance, appFileStoreProvider.get());
        co.torrolia.android.backup.engine.BackupEngineInjector.setMetadataStore(instance, snippetMetadataStoreProvider.get());
        co.torrolia.android.backup.engine.BackupEngineInjector.setTimelineRepository(instance, timelineStoreProvider.get());
    }

    @Override
    public void injectMainApplication(co.torrolia.android.MainApplication instance) {
        // Twelve setters run in this order, and each first get() on a DoubleCheck provider builds
        // that object and any dependencies not yet built, so the order here sets the order of
        // creation at app start. By the time storesInitializerProvider.get() runs, the session
        // store and project manager it takes are already built.
        co.torrolia.android.MainApplicationInjector.injectLaunchInitializer(instance, remoteConfigManagerProvider.get());
        co.torrolia.android.MainApplicationInjector.injectPreferences(instance, appPreferencesProvider.get());
        co.torrolia.android.MainApplicationInjector.injectBackupService(instance, backupFlowProvider.get());
        co.torrolia.android.MainApplicationInjector.injectDailyRemindersScheduler(instance, dailyRemindersSchedulerProvider.get());
        co.torrolia.android.MainApplicationInjector.injectBackupManager(instance, projectManagerProvider.get());
        co.torrolia.android.MainApplicationInjector.injectLocalMediaRepository(instance, localMediaRepositoryProvider.get());
        co.torrolia.android.MainApplicationInjector.injectDownloadRepository(instance, mediaItemDownloadRepositoryProvider.get());
        co.torrolia.android.MainApplicationInjector.injectMusicAssetsLoader(instance, musicAssetManagerProvider.get());
        co.torrolia.android.MainApplicationInjector.injectBackupSetup(instance, sdkConfiguratorProvider.get());
        co.torrolia.android.MainApplicationInjector.injectSyncManager(instance, sessionManagerProvider.get());
        co.torrolia.android.MainApplicationInjector.injectSessionManager(instance, sessionStoreProvider.get());
        co.torrolia.android.MainApplicationInjector.injectStartupGate(instance, storesInitializerProvider.get());
    }

    @Override
    public void injectRestoreEngineService(co.torrolia.android.restore.RestoreEngineService instance) {
        // Eight setters; the schema version writer is created here on first use and then shared.
        co.torrolia.android.restore.RestoreEngineInjector.injectDataSource(instance, remoteConfigManagerProvider.get());
        co.torrolia.android.restore.RestoreEngineInjector.injectProjectRepository(instance, projectManagerProvider.get());
        co.torrolia.android.restore.RestoreEngineInjector.injectFileStorage(instance, appFileStoreProvider.get());
        co.torrolia.android.restore.RestoreEngineInjector.injectScheduler(instance, schedulerProviderProvider.get());
        co.torrolia.android.restore.RestoreEngineInjector.injectMediaApi(instance, restoreRepositoryProvider.get());
        co.torrolia.android.restore.RestoreEngineInjector.injectStateStore(instance, schemaVersionWriterProvider.get());
        co.torrolia.android.restore.RestoreEngineInjector.injectSnippetRepository(instance, snippetMetadataStoreProvider.get());
        co.torrolia.android.restore.RestoreEngineInjector.injectTimelineRepository(instance, timelineStoreProvider.get());
    }

    @Override
    public void injectAutoFillEngineService(co.torrolia.android.autofill.AutoFillEngineService instance) {
        // The same autofill engine singleton held by DashboardActivity and
        // TimelineCalendarAdapter.
        co.torrolia.android.autofill.AutoFillEngineServiceInjector.injectAutoFillEngine(instance, autoFillEngineProvider.get());
    }

    @Override
    public void injectMashingEngineBase(co.torrolia.android.mashing.engine.MashingController instance) {
        // Nine values; setEngine receives a fresh MashingCommandBuilder per call, while the other
        // eight are singletons shared across the graph.
        co.torrolia.android.mashing.engine.MashingControllerInjector.setJsonStore(instance, jsonDataMarshallerProvider.get());
        co.torrolia.android.mashing.engine.MashingControllerInjector.setStorageDirs(instance, projectManagerProvider.get());
        co.torrolia.android.mashing.engine.MashingControllerInjector.setFfmpegProcessor(instance, snippetCutterProvider.get());
        co.torrolia.android.mashing.engine.MashingControllerInjector.setFfmpegTask(instance, ffmpegRunnerProvider.get());
        co.torrolia.android.mashing.engine.MashingControllerInjector.setStorage(instance, appFileStoreProvider.get());
        co.torrolia.android.mashing.engine.MashingControllerInjector.setEngine(instance, mashingCommandBuilderProvider.get());
        co.torrolia.android.mashing.engine.MashingControllerInjector.setProjects(instance, projectStoreProvider.get());
        co.torrolia.android.mashing.engine.MashingControllerInjector.setSnippets(instance, snippetVideoMetadataStoreProvider.get());
        co.torrolia.android.mashing.engine.MashingControllerInjector.setMusicAssets(instance, musicAssetManagerProvider.get());
    }

    @Override
    public void injectRetrofitException(co.torrolia.android.network.RetrofitException instance) {
        // Gives the exception the plain Retrofit, not the authModule or authenticated one.
        co.torrolia.android.network.RetrofitExceptionInjector.setRetrofit(instance, retrofitProvider.get());
    }

    /**
     * Injects the reminder dialogs. Kotlin callers reach it through EntryPoints.getAppSingletons.
     */
    private final class DialogComponentImpl implements ReminderDialogListener {
        @Override
        public void onReminderChosen(co.torrolia.android.inject.Reminder instance) {
            // Passes the remote config singleton shared by the whole app.
            co.torrolia.android.inject.FieldInjector.inject(instance, remoteConfigManagerProvider.get());
        }

        @Override
        public void onRemindersDialogShown(co.torrolia.android.settings.reminders.CreateRemindersDialog instance) {
            // Same scheduler instance as BootReceiver and MainApplication.
            co.torrolia.android.settings.reminders.CreateRemindersDialogInjector.injectScheduler(instance, dailyRemindersSchedulerProvider.get());
        }

    }

    /**
     * Activity-level bindings: the activity itself, the navigator, the snackbar helper and the
     * view-model factory. Everything else comes from the application-level providers.
     */
    private final class ActivityComponentImpl implements ActivityComponent {
        private final ActivityModule activityModule;

        /**
         * Activity-level providers; the activity and navigator are singletons per
         * ActivityComponentImpl, not per application, so two activity components hold different
         * ones.
         */
        private Provider<androidx.appcompat.app.AppCompatActivity> appCompatActivityProvider;
        private Provider<co.torrolia.android.widget.SnackbarHelper> snackbarHelperProvider;
        private Provider<co.torrolia.android.navigation.FragmentNavigator> fragmentNavigatorProvider;
        private Provider<co.torrolia.android.di.viewmodel.ViewModelFactory> viewModelFactoryProvider;

        private ActivityComponentImpl(ActivityModule activityModule) {
            // Rejects a null module with NullPointerException before any provider in this
            // component is created.
            this.activityModule = Preconditions.checkNotNull(activityModule);
            // Each activity component caches one AppCompatActivity; the snackbar helper and
            // NavigatorFactory both read it through this provider.
            appCompatActivityProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.ActivityProvider(activityModule));
            // Unwrapped: each get() creates a new SnackbarHelper, all wrapping this component's
            // single activity.
            snackbarHelperProvider = () -> new co.torrolia.android.widget.SnackbarHelper(appCompatActivityProvider.get());
            fragmentNavigatorProvider = DoubleCheck.provider(new co.torrolia.android.di.providers.NavigationProvider(activityModule));
            // Each get() builds a new ViewModelFactory around a freshly built map, so every
            // injection that calls it receives a separate factory backed by the same providers.
            viewModelFactoryProvider = () -> new co.torrolia.android.di.viewmodel.ViewModelFactory(createViewModelProviders());
        }

        /**
         * Builds a new map on every call. The map always refers to the same provider fields.
         */
        private Map<Class<? extends ViewModel>, Provider<ViewModel>> createViewModelProviders() {
            // Fifteen entries, one per view model class; the keys are all distinct, so no put
            // overwrites another, and a view model class not put here has no entry.
            Map<Class<? extends ViewModel>, Provider<ViewModel>> map = new HashMap<>();
            // The raw Provider cast is needed because Provider<MusicSelectionModel> is not a
            // Provider<ViewModel> under Java generics; it compiles with an unchecked warning, so
            // the compiler does not check that each provider returns the key's class. Keep key and
            // provider matched by hand.
            map.put(co.torrolia.android.mashing.music.MusicSelectionModel.class, (Provider) musicSelectionModelProvider);
            map.put(co.torrolia.android.mashing.music.assets.MusicFeatureModel.class, (Provider) musicFeatureModelProvider);
            map.put(co.torrolia.android.settings.ourteam.OurTeamViewModel.class, (Provider) ourTeamViewModelProvider);
            map.put(co.torrolia.android.settings.backers.BackersViewModel.class, (Provider) backersViewModelProvider);
            map.put(co.torrolia.android.mediapicker.MediaPickerContainerModel.class, (Provider) mediaPickerContainerModelProvider);
            map.put(co.torrolia.android.mediapicker.googlephotos.media.GooglePhotosListModel.class, (Provider) googlePhotosListModelProvider);
            map.put(co.torrolia.android.mediapicker.local.LocalMediaModel.class, (Provider) localMediaModelProvider);
            map.put(co.torrolia.android.day.DayFragmentModel.class, (Provider) dayFragmentModelProvider);
            map.put(co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionResultModel.class, (Provider) arbitrarySelectionResultModelProvider);
            map.put(co.torrolia.android.mashing.arbitraryselection.timeline.TimelineSelectionModel.class, (Provider) timelineSelectionModelProvider);
            map.put(co.torrolia.android.mashing.arbitraryselection.freestyle.FreestyleArbitrarySelectionModel.class, (Provider) freestyleArbitrarySelectionModelProvider);
            map.put(co.torrolia.android.settings.requestfeature.RequestFeatureViewModel.class, (Provider) requestFeatureViewModelProvider);
            map.put(co.torrolia.android.onboarding.verifyemail.VerifyEmailModel.class, (Provider) verifyEmailModelProvider);
            map.put(co.torrolia.android.migration.view.MigrationModel.class, (Provider) migrationModelProvider);
            map.put(co.torrolia.android.mediapicker.googlephotos.auth.GoogleAuthModel.class, (Provider) googleAuthModelProvider);
            return map;
        }

        @Override
        public FragmentComponent createFragmentComponent(FragmentModule module) {
            // Each call returns a new fragment injector; it holds no state and reads this activity
            // component's and the application's providers.
            return new FragmentComponentImpl(module);
        }

        @Override
        public AccountFragmentComponent createFragmentComponentFactory(ActivityModule2 module) {
            // Each call creates a new account-fragment component with its own
            // inputValidatorProvider bound to this activity.
            return new AccountFragmentComponentImpl(module);
        }

        @Override
        public void injectDayPagerActivity(co.torrolia.android.day.DayPagerActivity instance) {
            // Each snackbarHelperProvider.get() builds a separate SnackbarHelper, so the
            // CreateSnippetInjector and DayPagerActivityInjector setters receive two different
            // helper objects over the same activity.
            co.torrolia.android.snippet2.CreateSnippetInjector.setSnackbarHelper(instance, snackbarHelperProvider.get());
            co.torrolia.android.snippet2.CreateSnippetInjector.setPresenter(instance, createSnippetPresenterProvider.get());
            co.torrolia.android.snippet2.CreateSnippetInjector.setSoundPlayer(instance, soundEffectPlayerProvider.get());
            co.torrolia.android.snippet2.CreateSnippetInjector.setSnippetCutter(instance, snippetCutterProvider.get());
            // The day presenter is unwrapped, so every DayPagerActivity gets a new one.
            co.torrolia.android.day.DayPagerActivityInjector.injectPresenter(instance, dayPresenterProvider.get());
            co.torrolia.android.day.DayPagerActivityInjector.injectListener(instance, snackbarHelperProvider.get());
        }

        @Override
        public void injectSettingsActivity(co.torrolia.android.settings.SettingsActivity instance) {
            // The navigator is the component's singleton, so it matches the one given to
            // SettingsCreateAccountFragment and ProOfferAuthenticationActivity within the same
            // activity component.
            co.torrolia.android.settings.SettingsActivityMembersInjector.injectNavigator(instance, fragmentNavigatorProvider.get());
        }

        @Override
        public void injectCalendarStoragePermissionActivity(co.torrolia.android.permissions.CalendarStoragePermissionActivity instance) {
            co.torrolia.android.permissions.CalendarStoragePermissionActivityMembersInjector.injectLocalMediaRepository(instance, localMediaRepositoryProvider.get());
        }

        @Override
        public void injectMashingActivity(co.torrolia.android.mashing.MashingActivity instance) {
            // Receives a new ViewModelFactory, a new MashingPresenter and a new SnackbarHelper,
            // since all three providers are unwrapped.
            co.torrolia.android.mashing.MashingActivityInjector.setMashingPlayerState(instance, viewModelFactoryProvider.get());
            co.torrolia.android.mashing.MashingActivityInjector.setPresenter(instance, mashingPresenterProvider.get());
            co.torrolia.android.mashing.MashingActivityInjector.setSpinnerView(instance, snackbarHelperProvider.get());
        }

        @Override
        public void injectDashboardActivity(co.torrolia.android.dashboard.DashboardActivity instance) {
            // The first four setters are the same CreateSnippetInjector calls used for
            // DayPagerActivity and FreestyleDayActivity; the presenter is new per injection, the
            // sound player and snippet cutter are shared.
            co.torrolia.android.snippet2.CreateSnippetInjector.setSnackbarHelper(instance, snackbarHelperProvider.get());
            co.torrolia.android.snippet2.CreateSnippetInjector.setPresenter(instance, createSnippetPresenterProvider.get());
            co.torrolia.android.snippet2.CreateSnippetInjector.setSoundPlayer(instance, soundEffectPlayerProvider.get());
            co.torrolia.android.snippet2.CreateSnippetInjector.setSnippetCutter(instance, snippetCutterProvider.get());
            // Passes appPreferences to the setter named setProjectStore; the setter's name and the
            // value's type differ, so check the setter's parameter type before changing this
            // value.
            co.torrolia.android.dashboard.DashboardActivityInjector.setProjectStore(instance, appPreferencesProvider.get());
            co.torrolia.android.dashboard.DashboardActivityInjector.setAutoFillEngine(instance, autoFillEngineProvider.get());
            co.torrolia.android.dashboard.DashboardActivityInjector.setHandler(instance, handlerProvider.get());
            co.torrolia.android.dashboard.DashboardActivityInjector.setIntercomUtil(instance, intercomUtilProvider.get());
            co.torrolia.android.dashboard.DashboardActivityInjector.setPresenter(instance, dashboardPresenterProvider.get());
            co.torrolia.android.dashboard.DashboardActivityInjector.setWidgetHost(instance, snackbarHelperProvider.get());
        }

        @Override
        public void injectSplashActivity(co.torrolia.android.onboarding.SplashActivity instance) {
            // The splash preloader is a singleton, so a second SplashActivity reuses it.
            co.torrolia.android.onboarding.SplashActivityInjector.injectSettings(instance, appPreferencesProvider.get());
            co.torrolia.android.onboarding.SplashActivityInjector.injectPreloader(instance, splashPreloaderProvider.get());
        }

        @Override
        public void injectFreestyleDayActivity(co.torrolia.android.freestyle.FreestyleDayActivity instance) {
            // Same four shared setters as the other snippet-creating activities, then one more
            // helper for the freestyle screen.
            co.torrolia.android.snippet2.CreateSnippetInjector.setSnackbarHelper(instance, snackbarHelperProvider.get());
            co.torrolia.android.snippet2.CreateSnippetInjector.setPresenter(instance, createSnippetPresenterProvider.get());
            co.torrolia.android.snippet2.CreateSnippetInjector.setSoundPlayer(instance, soundEffectPlayerProvider.get());
            co.torrolia.android.snippet2.CreateSnippetInjector.setSnippetCutter(instance, snippetCutterProvider.get());
            co.torrolia.android.freestyle.FreestyleDayActivityBinder.setWidget(instance, snackbarHelperProvider.get());
        }

        @Override
        public void injectDaySnippetsSortActivity(co.torrolia.android.day.sort.DaySnippetsSortActivity instance) {
            // No field setter exists for DaySnippetsSortActivity; nothing to set.
        }

        @Override
        public void injectMigrationActivity(co.torrolia.android.migration.view.MigrationActivity instance) {
            // Passes the background dialog manager singleton to the setter named setSettings.
            co.torrolia.android.migration.view.MigrationActivityInjector.setDelegate(instance, viewModelFactoryProvider.get());
            co.torrolia.android.migration.view.MigrationActivityInjector.setHandler(instance, handlerProvider.get());
            co.torrolia.android.migration.view.MigrationActivityInjector.setSettings(instance, backgroundDialogManagerProvider.get());
        }

        @Override
        public void injectProScreenActivity(co.torrolia.android.subscription.ProScreenActivity instance) {
            // No field setter exists for ProScreenActivity; nothing to set.
        }

        @Override
        public void injectProYearlyScreenActivity(co.torrolia.android.subscription.yearly.ProYearlyScreenActivity instance) {
            // No field setter exists for ProYearlyScreenActivity; nothing to set.
        }

        @Override
        public void injectJournalTimelineActivity(co.torrolia.android.day.journal.timeline.JournalTimelineActivity instance) {
            // No field setter exists for JournalTimelineActivity; nothing to set.
        }

        @Override
        public void injectWhatsNewActivity(co.torrolia.android.whatsnew.WhatsNewActivity instance) {
            // No field setter exists for WhatsNewActivity; nothing to set.
        }

        @Override
        public void injectSnippetPlayerActivity(co.torrolia.android.snippet.SnippetPlayerActivity instance) {
            // Snippet presenter is unwrapped; each activity receives a new presenter over six
            // shared values.
            co.torrolia.android.snippet.SnippetPlayerActivityInjector.injectPresenter(instance, snippetPresenterProvider.get());
        }

        @Override
        public void injectArbitrarySelectionContainerActivity(co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionContainerActivity instance) {
            // The ViewModelFactory handed here can create the timeline and freestyle selection
            // models, whose entries are in the map.
            co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionInjector.injectSelectionCallback(instance, viewModelFactoryProvider.get());
        }

        @Override
        public void injectJournalActivity(co.torrolia.android.day.journal.JournalActivity instance) {
            // No field setter exists for JournalActivity; nothing to set.
        }

        @Override
        public void injectProOfferAuthenticationActivity(co.torrolia.android.onboarding.ProOfferAuthenticationActivity instance) {
            // Receives the activity component's navigator singleton.
            co.torrolia.android.onboarding.ProOfferAuthenticationActivityInjector.inject(instance, fragmentNavigatorProvider.get());
        }

        @Override
        public void injectPrivacyActivity(co.torrolia.android.privacy.PrivacyActivity instance) {
            co.torrolia.android.privacy.PrivacyActivityMembersInjector.injectAppSettings(instance, appPreferencesProvider.get());
        }

        @Override
        public void injectMediaPickerContainerActivity(co.torrolia.android.mediapicker.MediaPickerContainerActivity instance) {
            // The factory's map includes the media picker, Google Photos and local media models,
            // among others.
            co.torrolia.android.mediapicker.MediaPickerContainerActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
        }

        @Override
        public void injectMashingProgressActivity(co.torrolia.android.mashing.MashingProgressActivity instance) {
            // The same mashing controller singleton that MashingEngineService receives.
            co.torrolia.android.mashing.MashingProgressActivityInjector.setEngine(instance, mashingControllerProvider.get());
        }

        @Override
        public void injectVideoSnippetCutActivity(co.torrolia.android.day.cut.video.VideoSnippetCutActivity instance) {
            // Taken once so the presenter and the cut controller setter get the same object; a
            // second get() on this unwrapped provider is not relied on to return it.
            co.torrolia.android.day.cut.video.SnippetLengthOptions lengthOptions = snippetLengthOptionsProvider.get();
            // The presenter is built inline with its constructor rather than through a provider
            // field; its other three inputs are singletons.
            co.torrolia.android.day.cut.video.VideoSnippetCutActivityInjector.injectPresenter(instance,
                    new co.torrolia.android.day.cut.video.VideoSnippetCutPresenter(schedulerProviderProvider.get(),
                            lengthOptions, appPreferencesProvider.get(), projectManagerProvider.get()));
            co.torrolia.android.day.cut.video.VideoSnippetCutActivityInjector.injectCaptionView(instance, snackbarHelperProvider.get());
            co.torrolia.android.day.cut.video.VideoSnippetCutActivityInjector.injectCutController(instance, lengthOptions);
        }

        @Override
        public void injectPhotoSnippetCutActivity(co.torrolia.android.day.cut.photo.PhotoSnippetCutActivity instance) {
            // New presenter per injection over the scheduler and file store singletons.
            co.torrolia.android.day.cut.photo.PhotoSnippetCutActivityInjector.injectPresenter(instance, photoCutPresenterProvider.get());
        }

        @Override
        public void injectTagboardActivity(co.torrolia.android.dashboard.TagboardActivity instance) {
            // Passes the remote config singleton to the setter named setUrlSource.
            co.torrolia.android.dashboard.TagboardActivityInjector.setUrlSource(instance, remoteConfigManagerProvider.get());
        }

        @Override
        public void injectOurTeamActivity(co.torrolia.android.settings.ourteam.OurTeamActivity instance) {
            // The factory's map contains the OurTeamViewModel entry.
            co.torrolia.android.settings.ourteam.OurTeamActivityInjector.setComponent(instance, viewModelFactoryProvider.get());
        }

        @Override
        public void injectKickstarterBackersActivity(co.torrolia.android.settings.backers.KickstarterBackersActivity instance) {
            // The factory's map contains the BackersViewModel entry.
            co.torrolia.android.settings.backers.KickstarterBackersActivityInjector.setComponent(instance, viewModelFactoryProvider.get());
        }

        @Override
        public void injectOnboardingActivity(co.torrolia.android.onboarding.OnboardingActivity instance) {
            co.torrolia.android.onboarding.OnboardingActivityInjector.inject(instance, appPreferencesProvider.get());
        }

        @Override
        public void injectRequestFeatureActivity(co.torrolia.android.settings.requestfeature.RequestFeatureActivity instance) {
            // Both values are new per call: a SnackbarHelper and a ViewModelFactory whose map
            // holds the request-feature model.
            co.torrolia.android.settings.requestfeature.RequestFeatureActivityInjector.injectWidget(instance, snackbarHelperProvider.get());
            co.torrolia.android.settings.requestfeature.RequestFeatureActivityInjector.injectPresenter(instance, viewModelFactoryProvider.get());
        }

        @Override
        public void injectOnboardingSignInRevalidationActivity(co.torrolia.android.onboarding.OnboardingSignInRevalidationActivity instance) {
            // No field setter exists for OnboardingSignInRevalidationActivity; nothing to set.
        }

        @Override
        public void injectVerifyEmailActivity(co.torrolia.android.onboarding.verifyemail.VerifyEmailActivity instance) {
            // The map holds the VerifyEmailModel entry, which takes the Handler and backup flow
            // singletons.
            co.torrolia.android.onboarding.verifyemail.VerifyEmailActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            co.torrolia.android.onboarding.verifyemail.VerifyEmailActivityMembersInjector.injectSnackbarDisplayer(instance, snackbarHelperProvider.get());
        }

        @Override
        public void injectMashingPreviewPlayerForExoPlayer(co.torrolia.android.mediacodec.player.MashingPreviewPlayerForExoPlayer instance) {
            // Four singletons; the bitmap generator is the same one wrapped by the
            // PreviewRenderer's BitmapRenderer.
            co.torrolia.android.mediacodec.player.MashingPreviewPlayerForExoPlayerInjector.injectPlaybackListener(instance, appFileStoreProvider.get());
            co.torrolia.android.mediacodec.player.MashingPreviewPlayerForExoPlayerInjector.injectCore(instance, bitmapGeneratorProvider.get());
            co.torrolia.android.mediacodec.player.MashingPreviewPlayerForExoPlayerInjector.injectRenderer(instance, snippetMetadataStoreProvider.get());
            co.torrolia.android.mediacodec.player.MashingPreviewPlayerForExoPlayerInjector.injectAudioSource(instance, snippetVideoMetadataStoreProvider.get());
        }

        private final class FragmentComponentImpl implements FragmentComponent {
            private FragmentComponentImpl(FragmentModule fragmentModule) {
                // The module is checked for null and not kept; passing null throws
                // NullPointerException from the constructor.
                Preconditions.checkNotNull(fragmentModule);
            }

            @Override
            public void injectDayPagerFragment(co.torrolia.android.day.DayPagerFragment instance) {
                // No field setter exists for DayPagerFragment; nothing to set.
            }

            @Override
            public void injectJournalExportDialogFragment(co.torrolia.android.day.journal.export.JournalExportDialogFragment instance) {
                // Journal export presenter is unwrapped, so each dialog gets a new presenter over
                // the shared exporter and project manager.
                co.torrolia.android.day.journal.export.JournalExportBinder.bindPresenter(instance, journalExportPresenterProvider.get());
                co.torrolia.android.day.journal.export.JournalExportBinder.bindWidget(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectSettingsCreateAccountFragment(co.torrolia.android.settings.account.SettingsCreateAccountFragment instance) {
                // The navigator is the activity component's singleton; the presenter and snackbar
                // helper are new objects.
                co.torrolia.android.settings.account.SettingsCreateAccountFragmentInjector.setNavigator(instance, fragmentNavigatorProvider.get());
                co.torrolia.android.settings.account.SettingsCreateAccountFragmentInjector.setPresenter(instance, settingsCreateAccountPresenterProvider.get());
                co.torrolia.android.settings.account.SettingsCreateAccountFragmentInjector.setToaster(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectChangePasswordFragment(co.torrolia.android.settings.profile.ChangePasswordFragment instance) {
                co.torrolia.android.settings.profile.ChangePasswordFragmentInjector.injectPresenter(instance, changePasswordPresenterProvider.get());
                co.torrolia.android.settings.profile.ChangePasswordFragmentInjector.injectMessenger(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectProfileInfoFragment(co.torrolia.android.settings.profile.ProfileInfoFragment instance) {
                // Passes the device session store singleton to the setter named injectApiClient
                // and the session manager to injectNavigator.
                co.torrolia.android.settings.profile.ProfileInfoFragmentInjector.injectApiClient(instance, deviceSessionStoreProvider.get());
                co.torrolia.android.settings.profile.ProfileInfoFragmentInjector.injectPresenter(instance, profileInfoPresenterProvider.get());
                co.torrolia.android.settings.profile.ProfileInfoFragmentInjector.injectNavigator(instance, sessionManagerProvider.get());
                co.torrolia.android.settings.profile.ProfileInfoFragmentInjector.injectMessenger(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectPresenter(co.torrolia.android.day.journal.ClearPromptDialogFragment instance) {
                // No field setter exists for ClearPromptDialogFragment; nothing to set.
            }

            @Override
            public void injectReplaceSnippetDialogFragment(co.torrolia.android.dashboard.project.ReplaceSnippetDialogFragment instance) {
                co.torrolia.android.dashboard.project.ReplaceSnippetDialogFragmentInjector.injectSnippetRepository(instance, timelineStoreProvider.get());
            }

            @Override
            public void injectProjectSelectionSheet(co.torrolia.android.dashboard.project.ProjectEditorFragment instance) {
                // No field setter exists for ProjectEditorFragment; nothing to set.
            }

            @Override
            public void injectRestoreSnapshotFragment(co.torrolia.android.backup.RestoreSnapshotFragment instance) {
                // Restore presenter comes from the two-step provider that fills seven fields
                // before returning.
                co.torrolia.android.backup.RestoreSnapshotFragmentInjector.injectPresenter(instance, restorePresenterProvider.get());
                co.torrolia.android.backup.RestoreSnapshotFragmentInjector.injectAdapter(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectSelectBackupProjectDialogFragment(co.torrolia.android.backup.SelectBackupProjectDialogFragment instance) {
                // New presenter per dialog; its six inputs are shared singletons, including
                // backupFlow.
                co.torrolia.android.backup.SelectBackupProjectDialogFragmentInjector.injectPresenter(instance, selectBackupProjectPresenterProvider.get());
                co.torrolia.android.backup.SelectBackupProjectDialogFragmentInjector.injectWidget(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectSubscriptionManager(co.torrolia.android.subscription.ProScreenFragment instance) {
                // Each fragment gets a billing processor produced by a fresh static factory call.
                co.torrolia.android.subscription.SubscriptionInjector.setBillingProcessor(instance, billingProcessorProvider.get());
                co.torrolia.android.subscription.SubscriptionInjector.setSnackbarHelper(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectYearlySubscriptionManager(co.torrolia.android.subscription.yearly.ProYearlyScreenFragment instance) {
                // Same pattern as the monthly screen, using the yearly factory with four inputs
                // instead of five.
                co.torrolia.android.subscription.yearly.YearlyInjector.setBillingProcessor(instance, billingYearlyProcessorProvider.get());
                co.torrolia.android.subscription.yearly.YearlyInjector.setSnackbarHelper(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectVideoCutPresenter(co.torrolia.android.day.cut.video.SnippetMegaSecondFragment instance) {
                // Requests its own value from the unwrapped length options provider.
                co.torrolia.android.day.cut.video.CutFragmentBinder.bindController(instance, snippetLengthOptionsProvider.get());
            }

            @Override
            public void injectMusicSelectionSongsFragment(co.torrolia.android.mashing.music.MusicSelectionSongsFragment instance) {
                // The three music fragments each receive their own ViewModelFactory, all backed by
                // the same music selection and music feature providers.
                co.torrolia.android.mashing.music.MusicSelectionSongsFragmentInjector.setAppScopeGraph(instance, viewModelFactoryProvider.get());
            }

            @Override
            public void injectMusicSelectionParentFragment(co.torrolia.android.mashing.music.MusicSelectionParentFragment instance) {
                co.torrolia.android.mashing.music.MusicSelectionParentFragmentInjector.setAppScopeGraph(instance, viewModelFactoryProvider.get());
            }

            @Override
            public void injectChooseDatesParentFragment(co.torrolia.android.mashing.dates.ChooseDatesParentFragment instance) {
                // The builder is fetched first and its year source set from the timeline store, so
                // the fragment only ever receives a builder with that field filled.
                co.torrolia.android.mashing.dates.ChooseDateOptionsBuilder optionsBuilder = chooseDateOptionsBuilderProvider.get();
                co.torrolia.android.mashing.dates.ChooseDateOptionsSourceInjector.injectYearSource(optionsBuilder, timelineStoreProvider.get());
                co.torrolia.android.mashing.dates.ChooseDatesFragmentInjector.injectOptionsBuilder(instance, optionsBuilder);
            }

            @Override
            public void injectMusicLoadingFragment(co.torrolia.android.mashing.music.MusicLoadingFragment instance) {
                co.torrolia.android.mashing.music.MusicLoadingFragmentInjector.setAppScopeGraph(instance, viewModelFactoryProvider.get());
            }

            @Override
            public void injectVideoSnippetCutter(co.torrolia.android.day.cut.video.SnippetLengthFragment instance) {
                // Same length options provider as SnippetMegaSecondFragment and
                // VideoSnippetCutActivity, requested separately.
                co.torrolia.android.day.cut.video.CutControllerBinder.bindController(instance, snippetLengthOptionsProvider.get());
            }

            @Override
            public void injectTimelineArbitrarySelectionFragment(co.torrolia.android.mashing.arbitraryselection.timeline.TimelineArbitrarySelectionFragment instance) {
                // BaseInjector.injectHelper is shared by several fragment types; here it hands
                // over a ViewModelFactory whose map holds the timeline selection model.
                co.torrolia.android.util.base.BaseInjector.injectHelper(instance, viewModelFactoryProvider.get());
            }

            @Override
            public void injectFreestyleSelectionPresenter(co.torrolia.android.mashing.arbitraryselection.freestyle.FreestyleArbitrarySelectionFragment instance) {
                co.torrolia.android.util.base.BaseInjector.injectHelper(instance, viewModelFactoryProvider.get());
            }

            @Override
            public void injectMashingPreviewPlayerFragment(co.torrolia.android.mashing.player.MashingPreviewPlayerFragment instance) {
                // Eight setters; the player facade, the video converter and the stores are
                // singletons, so every preview fragment shares them.
                co.torrolia.android.mashing.player.MashingPreviewPlayerFragmentInjector.injectPlaybackController(instance, projectManagerProvider.get());
                co.torrolia.android.mashing.player.MashingPreviewPlayerFragmentInjector.injectPlaybackListener(instance, appFileStoreProvider.get());
                co.torrolia.android.mashing.player.MashingPreviewPlayerFragmentInjector.injectHandler(instance, handlerProvider.get());
                co.torrolia.android.mashing.player.MashingPreviewPlayerFragmentInjector.injectPlayerBinding(instance, schedulerProviderProvider.get());
                co.torrolia.android.mashing.player.MashingPreviewPlayerFragmentInjector.injectPlayerNotifier(instance, mashingPlayerFacadeProvider.get());
                co.torrolia.android.mashing.player.MashingPreviewPlayerFragmentInjector.injectRenderer(instance, snippetMetadataStoreProvider.get());
                co.torrolia.android.mashing.player.MashingPreviewPlayerFragmentInjector.injectAudioSource(instance, snippetVideoMetadataStoreProvider.get());
                co.torrolia.android.mashing.player.MashingPreviewPlayerFragmentInjector.injectVideoSource(instance, videoConverterProvider.get());
            }

            @Override
            public void injectFreestyleGridFragment(co.torrolia.android.dashboard.freestyle.FreestyleGridFragment instance) {
                // Passes a new SnackbarHelper to the setter named setDialogs.
                co.torrolia.android.dashboard.freestyle.FreestyleGridFragmentInjector.setDialogs(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectFreestyleDayFragment(co.torrolia.android.freestyle.FreestyleDayFragment instance) {
                // Freestyle day presenter is unwrapped: new per fragment, over six shared
                // singletons.
                co.torrolia.android.freestyle.FreestyleDayFragmentBinder.setPresenter(instance, freestyleDayPresenterProvider.get());
                co.torrolia.android.freestyle.FreestyleDayFragmentBinder.setListener(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectDeleteProjectDialogFragment(co.torrolia.android.dashboard.project.DeleteProjectDialogFragment instance) {
                // Project manager singleton, the same object used by the project selection
                // adapter.
                co.torrolia.android.dashboard.project.DeleteProjectDialogFragmentInjector.injectProject(instance, projectManagerProvider.get());
            }

            @Override
            public void injectTimelineCalendarFragment(co.torrolia.android.dashboard.timeline.TimelineCalendarFragment instance) {
                // Receives the auto-filler singleton through the setter named injectPresenter.
                co.torrolia.android.dashboard.timeline.TimelineCalendarFragmentInjector.injectPresenter(instance, timelineAutoFillerProvider.get());
            }

            @Override
            public void injectProjectSelectionFragment(co.torrolia.android.dashboard.project.ProjectSelectionFragment instance) {
                // New presenter per fragment; its project manager, preferences and backup flow are
                // shared.
                co.torrolia.android.dashboard.project.ProjectSelectionFragmentInjector.injectPresenter(instance, projectSelectionPresenterProvider.get());
                co.torrolia.android.dashboard.project.ProjectSelectionFragmentInjector.injectView(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectBackupAndRestoreFragment(co.torrolia.android.backup.BackupAndRestoreFragment instance) {
                // The device session store is passed to the setter named injectNetworkManager; the
                // backup presenter is new.
                co.torrolia.android.backup.BackupAndRestoreFragmentInjector.injectNetworkManager(instance, deviceSessionStoreProvider.get());
                co.torrolia.android.backup.BackupAndRestoreFragmentInjector.injectBackupPresenter(instance, backupPresenterProvider.get());
            }

            @Override
            public void injectRecentBackupsFragment(co.torrolia.android.backup.RecentBackupsFragment instance) {
                // New recent-backups presenter over the restore repository singleton.
                co.torrolia.android.backup.RecentBackupsFragmentInjector.injectRecentBackupsPresenter(instance, recentBackupsPresenterProvider.get());
                co.torrolia.android.backup.RecentBackupsFragmentInjector.injectToaster(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectMashingControlsFragment(co.torrolia.android.mashing.MashingControlsFragment instance) {
                // The factory's map lets this fragment create any of the fifteen registered view
                // models.
                co.torrolia.android.mashing.MashingControlsFragmentInjector.setPlayerState(instance, viewModelFactoryProvider.get());
            }

            @Override
            public void injectSettingsFragment(co.torrolia.android.settings.SettingsFragment instance) {
                // Five setters; supportOptionsProvider is unwrapped, so each SettingsFragment gets
                // new SupportOptions over the shared Intercom helper and session store.
                co.torrolia.android.settings.SettingsFragmentMembersInjector.injectPreferences(instance, appPreferencesProvider.get());
                co.torrolia.android.settings.SettingsFragmentMembersInjector.injectNetworkClient(instance, deviceSessionStoreProvider.get());
                co.torrolia.android.settings.SettingsFragmentMembersInjector.injectIntercomUtil(instance, intercomUtilProvider.get());
                co.torrolia.android.settings.SettingsFragmentMembersInjector.injectViewModel(instance, supportOptionsProvider.get());
                co.torrolia.android.settings.SettingsFragmentMembersInjector.injectToaster(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectOnboardingCreateAccountFragment(co.torrolia.android.onboarding.OnboardingCreateAccountFragment instance) {
                // New presenter per fragment, over the session manager singleton.
                co.torrolia.android.onboarding.OnboardingCreateAccountFragmentInjector.injectPresenter(instance, onboardingCreateAccountPresenterProvider.get());
                co.torrolia.android.onboarding.OnboardingCreateAccountFragmentInjector.injectWidgetHelper(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectJournalPresenter(co.torrolia.android.day.journal.JournalFragment instance) {
                // New JournalPresenter per fragment through the binder.
                co.torrolia.android.day.journal.JournalEditorBinder.bindEditState(instance, journalPresenterProvider.get());
            }

            @Override
            public void injectTimelinePresenter(co.torrolia.android.day.journal.timeline.JournalTimelineFragment instance) {
                co.torrolia.android.day.journal.timeline.TimelineBinder.bindDays(instance, journalTimelinePresenterProvider.get());
            }

            @Override
            public void injectDailyRemindersFragment(co.torrolia.android.settings.reminders.DailyRemindersFragment instance) {
                // The reminder settings singleton, which already holds the shared scheduler.
                co.torrolia.android.settings.reminders.DailyRemindersFragmentInjector.injectDependency(instance, reminderSettingsProvider.get());
            }

            @Override
            public void injectLocalMediaPickerFragment(co.torrolia.android.mediapicker.local.LocalMediaPickerFragment instance) {
                // Three setters: a new factory, the local media repository singleton and a new
                // snackbar helper.
                co.torrolia.android.util.base.BaseInjector.injectHelper(instance, viewModelFactoryProvider.get());
                co.torrolia.android.mediapicker.local.LocalMediaPickerFragmentMembersInjector.injectRepository(instance, localMediaRepositoryProvider.get());
                co.torrolia.android.mediapicker.local.LocalMediaPickerFragmentMembersInjector.injectSnackbar(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectConnectGooglePhotosDialog(co.torrolia.android.mediapicker.googlephotos.auth.ConnectGooglePhotosDialog instance) {
                // The sign-in client is requested anew here, so it need not be the object that
                // googleAuthRepo captured.
                co.torrolia.android.mediapicker.googlephotos.auth.ConnectGooglePhotosDialogMembersInjector.injectSignInClient(instance, googleSignInClientProvider.get());
                co.torrolia.android.mediapicker.googlephotos.auth.ConnectGooglePhotosDialogMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            }

            @Override
            public void injectGooglePhotosListFragment(co.torrolia.android.mediapicker.googlephotos.media.GooglePhotosListFragment instance) {
                co.torrolia.android.util.base.BaseInjector.injectHelper(instance, viewModelFactoryProvider.get());
            }

            @Override
            public void injectDayFragment(co.torrolia.android.day.DayFragment instance) {
                co.torrolia.android.day.DayFragmentInjector.injectSettings(instance, appPreferencesProvider.get());
                co.torrolia.android.day.DayFragmentInjector.injectHandler(instance, handlerProvider.get());
                co.torrolia.android.day.DayFragmentInjector.injectDayListener(instance, snackbarHelperProvider.get());
                // Passes a new ViewModelFactory to the setter named injectTheme; the other three
                // values are singletons except the snackbar helper.
                co.torrolia.android.day.DayFragmentInjector.injectTheme(instance, viewModelFactoryProvider.get());
            }

            @Override
            public void injectLibrarySourceSelectionFragment(co.torrolia.android.mediapicker.picker.LibrarySourceSelectionFragment instance) {
                co.torrolia.android.mediapicker.picker.LibrarySourceSelectionFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            }

            @Override
            public void injectUnableToDeleteOnlyProjectDialogFragment(co.torrolia.android.dashboard.project.UnableToDeleteOnlyProjectDialogFragment instance) {
                // No field setter exists for UnableToDeleteOnlyProjectDialogFragment; nothing to set.
            }

            @Override
            public void injectUnsupportedItemWarningDialog(co.torrolia.android.mediapicker.local.UnsupportedItemWarningDialog instance) {
                // Preferences singleton, same as in SettingsFragment and PrivacyActivity.
                co.torrolia.android.mediapicker.local.UnsupportedItemWarningDialogMembersInjector.injectAppSettings(instance, appPreferencesProvider.get());
            }

            @Override
            public void injectRetryVerifyEmailDialogFragment(co.torrolia.android.onboarding.verifyemail.RetryVerifyEmailDialogFragment instance) {
                // No field setter exists for RetryVerifyEmailDialogFragment; nothing to set.
            }

        }

        private final class AccountFragmentComponentImpl implements AccountFragmentComponent {
            /**
             * Unwrapped and tied to this activity through appCompatActivityProvider; each of the
             * three fragment injections calls get() on it separately.
             */
            private final Provider<co.torrolia.android.date.InputValidator> inputValidatorProvider;

            private AccountFragmentComponentImpl(ActivityModule2 activityModule2) {
                // The module is checked for null first, so NavigatorFactory never receives a null
                // module.
                Preconditions.checkNotNull(activityModule2);
                // Reads the enclosing activity component's provider, so the validator is bound to
                // that component's single activity.
                this.inputValidatorProvider = new co.torrolia.android.di.providers.NavigatorFactory(activityModule2, appCompatActivityProvider);
            }

            @Override
            public void injectOnboardingSignInFragment(co.torrolia.android.onboarding.OnboardingSignInFragment instance) {
                // Three setters: the validator, a new sign-in presenter and a new snackbar helper.
                co.torrolia.android.onboarding.OnboardingSignInFragmentInjector.injectHelper(instance, inputValidatorProvider.get());
                co.torrolia.android.onboarding.OnboardingSignInFragmentInjector.injectPresenter(instance, onboardingSignInPresenterProvider.get());
                co.torrolia.android.onboarding.OnboardingSignInFragmentInjector.injectWidgetHelper(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectEditProfileFragment(co.torrolia.android.settings.profile.EditProfileFragment instance) {
                // Four setters; the validator is passed to the setter named injectNavigator.
                co.torrolia.android.settings.profile.EditProfileFragmentInjector.injectApiClient(instance, deviceSessionStoreProvider.get());
                co.torrolia.android.settings.profile.EditProfileFragmentInjector.injectNavigator(instance, inputValidatorProvider.get());
                co.torrolia.android.settings.profile.EditProfileFragmentInjector.injectPresenter(instance, editProfilePresenterProvider.get());
                co.torrolia.android.settings.profile.EditProfileFragmentInjector.injectToaster(instance, snackbarHelperProvider.get());
            }

            @Override
            public void injectOnboardingSignUpWithEmailFragment(co.torrolia.android.onboarding.OnboardingSignUpWithEmailFragment instance) {
                // Same three-setter pattern as the sign-in fragment, with the sign-up presenter.
                co.torrolia.android.onboarding.OnboardingSignUpWithEmailFragmentInjector.injectHelper(instance, inputValidatorProvider.get());
                co.torrolia.android.onboarding.OnboardingSignUpWithEmailFragmentInjector.injectPresenter(instance, onboardingSignUpWithEmailPresenterProvider.get());
                co.torrolia.android.onboarding.OnboardingSignUpWithEmailFragmentInjector.injectWidgetHelper(instance, snackbarHelperProvider.get());
            }

        }
    }

    /**
     * Collects the one caller-supplied module; build creates the other five modules itself with
     * their no-argument constructors.
     */
    public static final class Builder {
        private ApplicationModule applicationModule;

        private Builder() {
        }

        public Builder applicationModule(ApplicationModule applicationModule) {
            // Rejects null at once with NullPointerException instead of waiting for build.
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }

        public ApplicationComponent build() {
            // Throws IllegalStateException if applicationModule was never set, before any module
            // or provider is created.
            Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
            // Each build call creates new modules and a new component, so two calls give two
            // independent graphs with separate singletons.
            return new AppComponentImpl(applicationModule, new ProvidersModule(), new MediaModule(),
                    new NetworkModule(), new AuthModule(), new StorageModule());
        }
    }
}
