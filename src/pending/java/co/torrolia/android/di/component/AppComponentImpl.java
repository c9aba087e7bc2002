package co.torrolia.android.di.component;

import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.ViewModel;

import co.torrolia.android.AppLifecycle;
import co.torrolia.android.AppPreferences;
import co.torrolia.android.BackupManager;
import co.torrolia.android.BootReceiver;
import co.torrolia.android.BootReceiver_MembersInjector;
import co.torrolia.android.MainApplication;
import co.torrolia.android.MainApplication_MembersInjector;
import co.torrolia.android.SessionManager;
import co.torrolia.android.StorageHelper;
import co.torrolia.android.SubscriptionHelper;
import co.torrolia.android.TimeProvider;
import co.torrolia.android.TimeProvider_Factory;
import co.torrolia.android.UserIdentityManager;
import co.torrolia.android.analytics.Analytics;
import co.torrolia.android.api.AccountsApi;
import co.torrolia.android.api.AccountsService;
import co.torrolia.android.api.AppConfigService;
import co.torrolia.android.api.BackupApi;
import co.torrolia.android.api.BackupService;
import co.torrolia.android.api.NoAuthenticationApi;
import co.torrolia.android.api.RestoreApi;
import co.torrolia.android.api.RestoreService;
import co.torrolia.android.api.SessionsApi;
import co.torrolia.android.api.content.ContentRepository;
import co.torrolia.android.autofill.AutoFillEngine;
import co.torrolia.android.autofill.AutoFillEngineService;
import co.torrolia.android.autofill.AutoFillEngineService_MembersInjector;
import co.torrolia.android.autofill.AutoFillEngine_Factory;
import co.torrolia.android.autofill.AutoFillMediaSource;
import co.torrolia.android.autofill.AutoFillMediaSource_Factory;
import co.torrolia.android.backup.BackupAndRestoreFragment;
import co.torrolia.android.backup.BackupAndRestoreFragment_MembersInjector;
import co.torrolia.android.backup.BackupAndRestorePresenter;
import co.torrolia.android.backup.RecentBackupsFragment;
import co.torrolia.android.backup.RecentBackupsFragment_MembersInjector;
import co.torrolia.android.backup.RecentBackupsPresenter;
import co.torrolia.android.backup.RestoreSnapshotFragment;
import co.torrolia.android.backup.RestoreSnapshotFragment_MembersInjector;
import co.torrolia.android.backup.RestoreSnapshotPresenter;
import co.torrolia.android.backup.RestoreSnapshotPresenter_Factory;
import co.torrolia.android.backup.RestoreSnapshotPresenter_MembersInjector;
import co.torrolia.android.backup.SelectBackupProjectAdapter;
import co.torrolia.android.backup.SelectBackupProjectAdapter_MembersInjector;
import co.torrolia.android.backup.SelectBackupProjectDialogFragment;
import co.torrolia.android.backup.SelectBackupProjectDialogFragment_MembersInjector;
import co.torrolia.android.backup.SelectBackupProjectPresenter;
import co.torrolia.android.backup.engine.BackupEngine;
import co.torrolia.android.backup.engine.BackupEngineService;
import co.torrolia.android.backup.engine.BackupTask;
import co.torrolia.android.backup.engine.BackupTask_MembersInjector;
import co.torrolia.android.common.config.RemoteConfig;
import co.torrolia.android.common.dispatchers.AppDispatchers;
import co.torrolia.android.common.feature.FeatureRepository;
import co.torrolia.android.common.feature.FeatureRepository_Factory;
import co.torrolia.android.common.network.ConnectionLiveData;
import co.torrolia.android.copypaste.ChooseDatesParentFragmentNew;
import co.torrolia.android.copypaste.ChooseDatesParentFragmentNew_MembersInjector;
import co.torrolia.android.copypaste.MashingActivityNew;
import co.torrolia.android.copypaste.MashingActivityNew_MembersInjector;
import co.torrolia.android.copypaste.MashingControlsFragmentNew;
import co.torrolia.android.copypaste.MashingControlsFragmentNew_MembersInjector;
import co.torrolia.android.copypaste.MashingPresenterNew;
import co.torrolia.android.copypaste.MusicSelectionParentFragmentNew;
import co.torrolia.android.copypaste.MusicSelectionParentFragmentNew_MembersInjector;
import co.torrolia.android.copypaste.MusicSelectionSongsFragmentNew;
import co.torrolia.android.copypaste.MusicSelectionSongsFragmentNew_MembersInjector;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.dashboard.DashboardActivity_MembersInjector;
import co.torrolia.android.dashboard.DashboardPresenter;
import co.torrolia.android.dashboard.TagboardActivity;
import co.torrolia.android.dashboard.TagboardActivity_MembersInjector;
import co.torrolia.android.dashboard.freestyle.FreestyleGridAdapter;
import co.torrolia.android.dashboard.freestyle.FreestyleGridAdapter_MembersInjector;
import co.torrolia.android.dashboard.freestyle.FreestyleGridFragment;
import co.torrolia.android.dashboard.freestyle.FreestyleGridFragment_MembersInjector;
import co.torrolia.android.dashboard.project.DeleteProjectDialogFragment;
import co.torrolia.android.dashboard.project.DeleteProjectDialogFragment_MembersInjector;
import co.torrolia.android.dashboard.project.ProjectActionsDialogFragment;
import co.torrolia.android.dashboard.project.ProjectSelectionAdapter;
import co.torrolia.android.dashboard.project.ProjectSelectionAdapter_MembersInjector;
import co.torrolia.android.dashboard.project.ProjectSelectionFragment;
import co.torrolia.android.dashboard.project.ProjectSelectionFragment_MembersInjector;
import co.torrolia.android.dashboard.project.ProjectSelectionPresenter;
import co.torrolia.android.dashboard.project.ReplaceSnippetDialogFragment;
import co.torrolia.android.dashboard.project.ReplaceSnippetDialogFragment_MembersInjector;
import co.torrolia.android.dashboard.project.UnableToDeleteOnlyProjectDialogFragment;
import co.torrolia.android.dashboard.timeline.TimelineCalendarAdapter;
import co.torrolia.android.dashboard.timeline.TimelineCalendarAdapter_MembersInjector;
import co.torrolia.android.dashboard.timeline.TimelineCalendarFragment;
import co.torrolia.android.dashboard.timeline.TimelineCalendarFragment_MembersInjector;
import co.torrolia.android.dashboard.timeline.TimelineCalendarPresenter;
import co.torrolia.android.data.DatabaseHelper;
import co.torrolia.android.data.DayDao;
import co.torrolia.android.data.MashDao;
import co.torrolia.android.data.ProjectDao;
import co.torrolia.android.data.ProjectRepository;
import co.torrolia.android.data.SnippetDao;
import co.torrolia.android.data.SnippetRepository;
import co.torrolia.android.data.StatisticsRepository;
import co.torrolia.android.data.UserRepository;
import co.torrolia.android.day.DateFormatter;
import co.torrolia.android.day.DayFragment;
import co.torrolia.android.day.DayFragmentModel;
import co.torrolia.android.day.DayFragmentModel_Factory;
import co.torrolia.android.day.DayFragment_MembersInjector;
import co.torrolia.android.day.DayPagerActivity;
import co.torrolia.android.day.DayPagerActivity_MembersInjector;
import co.torrolia.android.day.DayPagerFragment;
import co.torrolia.android.day.DayPagerPresenter;
import co.torrolia.android.day.DaySnippetsAdapter;
import co.torrolia.android.day.DayView;
import co.torrolia.android.day.DayView_MembersInjector;
import co.torrolia.android.day.cut.photo.PhotoSnippetCutActivity;
import co.torrolia.android.day.cut.photo.PhotoSnippetCutActivity_MembersInjector;
import co.torrolia.android.day.cut.photo.PhotoSnippetCutPresenter;
import co.torrolia.android.day.cut.video.VideoCutEngine;
import co.torrolia.android.day.cut.video.VideoCutFragment;
import co.torrolia.android.day.cut.video.VideoCutFragment_MembersInjector;
import co.torrolia.android.day.cut.video.VideoCutPreviewFragment;
import co.torrolia.android.day.cut.video.VideoCutPreviewFragment_MembersInjector;
import co.torrolia.android.day.cut.video.VideoSnippetCutActivity;
import co.torrolia.android.day.cut.video.VideoSnippetCutActivity_MembersInjector;
import co.torrolia.android.day.cut.video.VideoSnippetCutPresenter;
import co.torrolia.android.day.journal.ClearPromptDialogFragment;
import co.torrolia.android.day.journal.JournalActivity;
import co.torrolia.android.day.journal.JournalFragment;
import co.torrolia.android.day.journal.JournalFragment_MembersInjector;
import co.torrolia.android.day.journal.JournalPresenter;
import co.torrolia.android.day.journal.export.JournalExportDialogFragment;
import co.torrolia.android.day.journal.export.JournalExportDialogFragment_MembersInjector;
import co.torrolia.android.day.journal.export.JournalExportPresenter;
import co.torrolia.android.day.journal.export.JournalExporter;
import co.torrolia.android.day.journal.timeline.JournalTimelineActivity;
import co.torrolia.android.day.journal.timeline.JournalTimelineFragment;
import co.torrolia.android.day.journal.timeline.JournalTimelineFragment_MembersInjector;
import co.torrolia.android.day.journal.timeline.JournalTimelinePresenter;
import co.torrolia.android.day.sort.DaySnippetsSortActivity;
import co.torrolia.android.day.sort.SnippetSortAdapter;
import co.torrolia.android.day.sort.SnippetSortAdapter_MembersInjector;
import co.torrolia.android.di.providers.ActivityModule;
import co.torrolia.android.di.module.ActivityModule_ProvideActivityFactory;
import co.torrolia.android.di.module.ActivityModule_ProvideSignInHandlerFactory;
import co.torrolia.android.di.module.AppModule;
import co.torrolia.android.di.module.AppModule_ProvideAnalyticsFactory;
import co.torrolia.android.di.module.AppModule_ProvideAppConfigServiceFactory;
import co.torrolia.android.di.module.AppModule_ProvideAppDispatchersFactory;
import co.torrolia.android.di.module.AppModule_ProvideAppLifecycleFactory;
import co.torrolia.android.di.module.AppModule_ProvideBackupEngineFactory;
import co.torrolia.android.di.module.AppModule_ProvideBackupManagerFactory;
import co.torrolia.android.di.module.AppModule_ProvideBillingProcessorFactory;
import co.torrolia.android.di.module.AppModule_ProvideBillingYearlyProcessorFactory;
import co.torrolia.android.di.module.AppModule_ProvideContentRepositoryFactory;
import co.torrolia.android.di.module.AppModule_ProvideContextFactory;
import co.torrolia.android.di.module.AppModule_ProvideDeviceInfoFactory;
import co.torrolia.android.di.module.AppModule_ProvideHandlerFactory;
import co.torrolia.android.di.module.AppModule_ProvideIntercomUtilFactory;
import co.torrolia.android.di.module.AppModule_ProvideJournalExporterFactory;
import co.torrolia.android.di.module.AppModule_ProvideJsonHelperFactory;
import co.torrolia.android.di.module.AppModule_ProvideNetworkHelperFactory;
import co.torrolia.android.di.module.AppModule_ProvidePreferencesFactory;
import co.torrolia.android.di.module.AppModule_ProvideRemoteConfigFactory;
import co.torrolia.android.di.module.AppModule_ProvideSessionManagerFactory;
import co.torrolia.android.di.module.AppModule_ProvideSplitInstallManagerFactory;
import co.torrolia.android.di.module.AppModule_ProvideStorageHelperFactory;
import co.torrolia.android.di.module.AppModule_ProvideSubscriptionHelperFactory;
import co.torrolia.android.di.module.AppModule_ProvideUriExtractorFactory;
import co.torrolia.android.di.module.AppModule_ProvideUserIdentityManagerFactory;
import co.torrolia.android.di.module.AuthFragmentModule;
import co.torrolia.android.di.module.AuthFragmentModule_ProvideSocialLoginHelperFactory;
import co.torrolia.android.di.module.EngineModule;
import co.torrolia.android.di.module.EngineModule_ProvideFfmpegCommandsFactory;
import co.torrolia.android.di.module.EngineModule_ProvideFfmpegEngineFactory;
import co.torrolia.android.di.module.EngineModule_ProvideFfmpegExecutorFactory;
import co.torrolia.android.di.module.EngineModule_ProvideFfmpegMashingEngineFactory;
import co.torrolia.android.di.module.EngineModule_ProvideMediaCodecMashingEngineFactory;
import co.torrolia.android.di.module.EngineModule_ProvidePreviewCacheFactory;
import co.torrolia.android.di.module.EngineModule_ProvidePreviewGeneratorFactory;
import co.torrolia.android.di.module.EngineModule_ProvideVideoCutEngineFactory;
import co.torrolia.android.di.providers.FragmentModule;
import co.torrolia.android.di.module.RepositoryModule;
import co.torrolia.android.di.module.RepositoryModule_ProvideDatabaseHelperFactory;
import co.torrolia.android.di.module.RepositoryModule_ProvideDayDaoFactory;
import co.torrolia.android.di.module.RepositoryModule_ProvideMashDaoFactory;
import co.torrolia.android.di.module.RepositoryModule_ProvideProjectDaoFactory;
import co.torrolia.android.di.module.RepositoryModule_ProvideProjectRepositoryFactory;
import co.torrolia.android.di.module.RepositoryModule_ProvideSnippetDaoFactory;
import co.torrolia.android.di.module.RepositoryModule_ProvideSnippetRepositoryFactory;
import co.torrolia.android.di.module.RepositoryModule_ProvideStatisticsRepositoryFactory;
import co.torrolia.android.di.module.RepositoryModule_ProvideUserRepositoryFactory;
import co.torrolia.android.di.viewmodel.ViewModelFactory;
import co.torrolia.android.dialogs.DialogManager;
import co.torrolia.android.dialogs.DialogManager_Factory;
import co.torrolia.android.dialogs.RateDialog;
import co.torrolia.android.dialogs.RateDialog_MembersInjector;
import co.torrolia.android.ffmpeg.FfmpegCommands;
import co.torrolia.android.ffmpeg.FfmpegEngine;
import co.torrolia.android.ffmpeg.FfmpegEngineService;
import co.torrolia.android.ffmpeg.FfmpegEngineService_MembersInjector;
import co.torrolia.android.ffmpeg.FfmpegExecutor;
import co.torrolia.android.freestyle.FreestyleDayActivity;
import co.torrolia.android.freestyle.FreestyleDayActivity_MembersInjector;
import co.torrolia.android.freestyle.FreestyleDayFragment;
import co.torrolia.android.freestyle.FreestyleDayFragment_MembersInjector;
import co.torrolia.android.freestyle.FreestyleDayPresenter;
import co.torrolia.android.googlephotos.auth.GoogleAuthRepo;
import co.torrolia.android.googlephotos.auth.GoogleAuthRepo_Factory;
import co.torrolia.android.googlephotos.auth.token.AccessTokenApi;
import co.torrolia.android.googlephotos.auth.token.AccessTokenService;
import co.torrolia.android.googlephotos.auth.token.AccessTokenService_Factory;
import co.torrolia.android.googlephotos.db.GooglePhotosDatabase;
import co.torrolia.android.googlephotos.db.GooglePhotosPreferences;
import co.torrolia.android.googlephotos.di.GooglePhotosDatabaseModule;
import co.torrolia.android.googlephotos.di.GooglePhotosDatabaseModule_ProvideDatabaseFactory;
import co.torrolia.android.googlephotos.di.GooglePhotosDatabaseModule_ProvideMediaItemDaoFactory;
import co.torrolia.android.googlephotos.di.GooglePhotosDatabaseModule_ProvidePreferencesFactory;
import co.torrolia.android.googlephotos.di.GooglePhotosModule;
import co.torrolia.android.googlephotos.di.GooglePhotosModule_ProvideAccessTokenApiFactory;
import co.torrolia.android.googlephotos.di.GooglePhotosModule_ProvideGoogleSignInClientFactory;
import co.torrolia.android.googlephotos.di.GooglePhotosModule_ProvideGoogleSignInOptionsFactory;
import co.torrolia.android.googlephotos.di.GooglePhotosModule_ProvideRetrofitFactory;
import co.torrolia.android.googlephotos.library.data.DefaultGooglePhotosClient;
import co.torrolia.android.googlephotos.library.data.DefaultGooglePhotosClient_Factory;
import co.torrolia.android.googlephotos.library.data.GooglePhotosClient;
import co.torrolia.android.googlephotos.library.data.GooglePhotosLibraryRepo;
import co.torrolia.android.googlephotos.library.data.GooglePhotosLibraryRepo_Factory;
import co.torrolia.android.googlephotos.library.data.mediaitems.MediaItemDao;
import co.torrolia.android.googlephotos.library.data.download.MediaItemDownloadRepository;
import co.torrolia.android.googlephotos.library.data.download.MediaItemDownloadRepository_Factory;
import co.torrolia.android.googlephotos.library.data.download.MediaItemDownloader_Factory;
import co.torrolia.android.googlephotos.library.data.mediaitem.DatabaseMediaItemCache;
import co.torrolia.android.googlephotos.library.data.mediaitem.DatabaseMediaItemCache_Factory;
import co.torrolia.android.helpers.DeviceInfo;
import co.torrolia.android.helpers.MediaMetadataReader;
import co.torrolia.android.helpers.MediaMetadataReader_Factory;
import co.torrolia.android.helpers.SocialLoginHelper;
import co.torrolia.android.helpers.json.JsonHelper;
import co.torrolia.android.helpers.uriextractor.UriExtractor;
import co.torrolia.android.importer.BaseImportActivity_MembersInjector;
import co.torrolia.android.importer.ImportPresenter;
import co.torrolia.android.importer.ImportQueue;
import co.torrolia.android.importer.ImportQueue_Factory;
import co.torrolia.android.importer.ImportWorker;
import co.torrolia.android.importer.ImportWorker_MembersInjector;
import co.torrolia.android.mashing.MashingActivity;
import co.torrolia.android.mashing.MashingActivity_MembersInjector;
import co.torrolia.android.mashing.MashingControlsFragment;
import co.torrolia.android.mashing.MashingControlsFragment_MembersInjector;
import co.torrolia.android.mashing.MashingPresenter;
import co.torrolia.android.mashing.MashingProgressActivity;
import co.torrolia.android.mashing.MashingProgressActivity_MembersInjector;
import co.torrolia.android.mashing.MashingProgressNewActivity;
import co.torrolia.android.mashing.MashingProgressNewActivity_MembersInjector;
import co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionContainerActivity;
import co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionContainerActivity_MembersInjector;
import co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionResultModel;
import co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionResultModel_Factory;
import co.torrolia.android.mashing.arbitraryselection.freestyle.FreestyleArbitrarySelectionFragment;
import co.torrolia.android.mashing.arbitraryselection.freestyle.FreestyleSelectionHelper;
import co.torrolia.android.mashing.arbitraryselection.freestyle.FreestyleSelectionHelper_Factory;
import co.torrolia.android.mashing.arbitraryselection.freestyle.FreestyleSelectionModel;
import co.torrolia.android.mashing.arbitraryselection.freestyle.FreestyleSelectionModel_Factory;
import co.torrolia.android.mashing.arbitraryselection.timeline.TimelineArbitrarySelectionFragment;
import co.torrolia.android.mashing.arbitraryselection.timeline.TimelineSelectionHelper;
import co.torrolia.android.mashing.arbitraryselection.timeline.TimelineSelectionHelper_Factory;
import co.torrolia.android.mashing.arbitraryselection.timeline.TimelineSelectionModel;
import co.torrolia.android.mashing.arbitraryselection.timeline.TimelineSelectionModel_Factory;
import co.torrolia.android.mashing.dates.ChooseDatesParentFragment;
import co.torrolia.android.mashing.dates.ChooseDatesParentFragment_MembersInjector;
import co.torrolia.android.mashing.dates.ChooseDatesPresenter;
import co.torrolia.android.mashing.dates.ChooseDatesPresenter_Factory;
import co.torrolia.android.mashing.dates.ChooseDatesPresenter_MembersInjector;
import co.torrolia.android.mashing.engine.FfmpegMashingEngine;
import co.torrolia.android.mashing.engine.FfmpegMashingEngine_MembersInjector;
import co.torrolia.android.mashing.engine.MashingEngine;
import co.torrolia.android.mashing.engine.MashingEngineService;
import co.torrolia.android.mashing.engine.MashingEngineServiceNew;
import co.torrolia.android.mashing.engine.MashingEngineServiceNew_MembersInjector;
import co.torrolia.android.mashing.engine.MashingEngineService_MembersInjector;
import co.torrolia.android.mashing.engine.MashingEngine_Factory;
import co.torrolia.android.mashing.engine.MashingEngine_MembersInjector;
import co.torrolia.android.mashing.engine.MediaCodecMashingEngine;
import co.torrolia.android.mashing.engine.MediaCodecMashingEngine_MembersInjector;
import co.torrolia.android.mashing.music.MusicLoadingFragment;
import co.torrolia.android.mashing.music.MusicLoadingFragment_MembersInjector;
import co.torrolia.android.mashing.music.MusicSelectionModel;
import co.torrolia.android.mashing.music.MusicSelectionModel_Factory;
import co.torrolia.android.mashing.music.MusicSelectionParentFragment;
import co.torrolia.android.mashing.music.MusicSelectionParentFragment_MembersInjector;
import co.torrolia.android.mashing.music.MusicSelectionSongsFragment;
import co.torrolia.android.mashing.music.MusicSelectionSongsFragment_MembersInjector;
import co.torrolia.android.mashing.music.assets.MusicAssetsRepository;
import co.torrolia.android.mashing.music.assets.MusicAssetsRepository_Factory;
import co.torrolia.android.mashing.music.assets.MusicFeatureModel;
import co.torrolia.android.mashing.music.assets.MusicFeatureModel_Factory;
import co.torrolia.android.mashing.player.MashingPreviewPlayerFragment;
import co.torrolia.android.mashing.player.MashingPreviewPlayerFragment_MembersInjector;
import co.torrolia.android.mashing.player.MashingPreviewPlayerMediaCodecFragment;
import co.torrolia.android.mashing.player.MashingPreviewPlayerMediaCodecFragment_MembersInjector;
import co.torrolia.android.mashing.player.MashingPreviewPresenter;
import co.torrolia.android.mediacodec.core.MediaCodecCore;
import co.torrolia.android.mediacodec.core.MediaCodecCore_Factory;
import co.torrolia.android.mediacodec.core.codec.MediaCodecHelper;
import co.torrolia.android.mediacodec.core.codec.MediaFormatHelper;
import co.torrolia.android.mediacodec.core.decoder.DecoderPool;
import co.torrolia.android.mediacodec.core.decoder.DecoderPool_Factory;
import co.torrolia.android.mediacodec.core.masher.AudioMixer;
import co.torrolia.android.mediacodec.core.masher.AudioMixer_MembersInjector;
import co.torrolia.android.mediacodec.core.masher.Masher;
import co.torrolia.android.mediacodec.core.masher.MasherRenderer;
import co.torrolia.android.mediacodec.core.masher.MasherRenderer_MembersInjector;
import co.torrolia.android.mediacodec.core.masher.MasherSession;
import co.torrolia.android.mediacodec.core.masher.VideoFrameExtractor;
import co.torrolia.android.mediacodec.core.masher.VideoFrameExtractor_MembersInjector;
import co.torrolia.android.mediacodec.player.MashingPreviewPlayer;
import co.torrolia.android.mediacodec.player.MashingPreviewPlayerForExoPlayer;
import co.torrolia.android.mediacodec.player.MashingPreviewPlayerForExoPlayer_MembersInjector;
import co.torrolia.android.mediacodec.player.MashingPreviewPlayer_MembersInjector;
import co.torrolia.android.mediacodec.player.PlayerRenderer;
import co.torrolia.android.mediacodec.player.PlayerRenderer_MembersInjector;
import co.torrolia.android.mediapicker.MediaPickerContainerActivity;
import co.torrolia.android.mediapicker.MediaPickerContainerActivity_MembersInjector;
import co.torrolia.android.mediapicker.MediaPickerContainerModel;
import co.torrolia.android.mediapicker.MediaPickerContainerModel_Factory;
import co.torrolia.android.mediapicker.googlephotos.auth.ConnectGooglePhotosDialog;
import co.torrolia.android.mediapicker.googlephotos.auth.ConnectGooglePhotosDialog_MembersInjector;
import co.torrolia.android.mediapicker.googlephotos.auth.GoogleAuthModel;
import co.torrolia.android.mediapicker.googlephotos.auth.GoogleAuthModel_Factory;
import co.torrolia.android.mediapicker.googlephotos.media.GooglePhotosListFragment;
import co.torrolia.android.mediapicker.googlephotos.media.GooglePhotosListModel;
import co.torrolia.android.mediapicker.googlephotos.media.GooglePhotosListModel_Factory;
import co.torrolia.android.mediapicker.local.LocalMediaAnalytics;
import co.torrolia.android.mediapicker.local.LocalMediaAnalytics_Factory;
import co.torrolia.android.mediapicker.local.LocalMediaModel;
import co.torrolia.android.mediapicker.local.LocalMediaModel_Factory;
import co.torrolia.android.mediapicker.local.LocalMediaPickerFragment;
import co.torrolia.android.mediapicker.local.LocalMediaPickerFragment_MembersInjector;
import co.torrolia.android.mediapicker.local.LocalMediaRepository;
import co.torrolia.android.mediapicker.local.LocalMediaRepository_Factory;
import co.torrolia.android.mediapicker.local.UnsupportedItemWarningDialog;
import co.torrolia.android.mediapicker.local.UnsupportedItemWarningDialog_MembersInjector;
import co.torrolia.android.mediapicker.picker.LibrarySourceSelectionFragment;
import co.torrolia.android.mediapicker.picker.LibrarySourceSelectionFragment_MembersInjector;
import co.torrolia.android.migration.common.MigrationDateParser;
import co.torrolia.android.migration.common.MigrationDateParser_Factory;
import co.torrolia.android.migration.drive.MigrationGDriveCommonFunctions;
import co.torrolia.android.migration.drive.MigrationGDriveCommonFunctions_Factory;
import co.torrolia.android.migration.drive.MigrationGDriveDeduplicator;
import co.torrolia.android.migration.drive.MigrationGDriveDeduplicator_Factory;
import co.torrolia.android.migration.drive.MigrationGDriveFolderParser;
import co.torrolia.android.migration.drive.MigrationGDriveFolderParser_Factory;
import co.torrolia.android.migration.drive.MigrationGDriveFreestyleParser;
import co.torrolia.android.migration.drive.MigrationGDriveFreestyleParser_Factory;
import co.torrolia.android.migration.drive.MigrationGDriveHandler;
import co.torrolia.android.migration.drive.MigrationGDriveHandler_Factory;
import co.torrolia.android.migration.drive.MigrationGDriveTimelineParser;
import co.torrolia.android.migration.drive.MigrationGDriveTimelineParser_Factory;
import co.torrolia.android.migration.engine.MigrationEngine;
import co.torrolia.android.migration.engine.MigrationEngineService;
import co.torrolia.android.migration.engine.MigrationEngineService_MembersInjector;
import co.torrolia.android.migration.engine.MigrationEngine_Factory;
import co.torrolia.android.migration.local.MigrationLocalCommonFunctions;
import co.torrolia.android.migration.local.MigrationLocalCommonFunctions_Factory;
import co.torrolia.android.migration.local.MigrationLocalFolderParser;
import co.torrolia.android.migration.local.MigrationLocalFolderParser_Factory;
import co.torrolia.android.migration.local.MigrationLocalFreestyleParser;
import co.torrolia.android.migration.local.MigrationLocalFreestyleParser_Factory;
import co.torrolia.android.migration.local.MigrationLocalTimelineParser;
import co.torrolia.android.migration.local.MigrationLocalTimelineParser_Factory;
import co.torrolia.android.migration.view.MigrationActivity;
import co.torrolia.android.migration.view.MigrationActivity_MembersInjector;
import co.torrolia.android.migration.view.MigrationModel;
import co.torrolia.android.migration.view.MigrationModel_Factory;
import co.torrolia.android.migration.view.MigrationProgressView;
import co.torrolia.android.migration.view.MigrationProgressView_MembersInjector;
import co.torrolia.android.network.NetworkHelper;
import co.torrolia.android.network.RetrofitException;
import co.torrolia.android.network.RetrofitException_MembersInjector;
import co.torrolia.android.network.interceptors.AuthInterceptor;
import co.torrolia.android.network.interceptor.HeaderInterceptor;
import co.torrolia.android.network.interceptor.UserAgentInterceptor;
import co.torrolia.android.network.f.NetworkModule;
import co.torrolia.android.network.module.NetworkModule_ProvideAccountsApiFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideAccountsServiceFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideAuthInterceptorFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideAuthOkHttpClientFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideAuthRetrofitBuilderFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideAuthRetrofitFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideBackupApiFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideBackupServiceFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideConnectionLiveDataFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideHeaderInterceptorFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideHttpLoggingInterceptorFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideNoAuthenticationApiFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideOkHttpClientFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideRestoreApiFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideRestoreServiceFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideRetrofitBuilderFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideRetrofitFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideSessionsApiFactory;
import co.torrolia.android.network.module.NetworkModule_ProvideUserAgentInterceptorFactory;
import co.torrolia.android.onboarding.OnboardingActivity;
import co.torrolia.android.onboarding.OnboardingActivity_MembersInjector;
import co.torrolia.android.onboarding.OnboardingCreateAccountFragment;
import co.torrolia.android.onboarding.OnboardingCreateAccountFragment_MembersInjector;
import co.torrolia.android.onboarding.OnboardingCreateAccountPresenter;
import co.torrolia.android.onboarding.OnboardingSignInFragment;
import co.torrolia.android.onboarding.OnboardingSignInFragment_MembersInjector;
import co.torrolia.android.onboarding.OnboardingSignInPresenter;
import co.torrolia.android.onboarding.OnboardingSignInRevalidationActivity;
import co.torrolia.android.onboarding.OnboardingSignUpPresenter;
import co.torrolia.android.onboarding.OnboardingSignUpWithEmailFragment;
import co.torrolia.android.onboarding.OnboardingSignUpWithEmailFragment_MembersInjector;
import co.torrolia.android.onboarding.ProOfferAuthenticationActivity;
import co.torrolia.android.onboarding.ProOfferAuthenticationActivity_MembersInjector;
import co.torrolia.android.onboarding.SplashActivity;
import co.torrolia.android.onboarding.SplashActivity_MembersInjector;
import co.torrolia.android.onboarding.SplashPresenter;
import co.torrolia.android.onboarding.verifyemail.RetryVerifyEmailDialogFragment;
import co.torrolia.android.onboarding.verifyemail.VerifyEmailActivity;
import co.torrolia.android.onboarding.verifyemail.VerifyEmailActivity_MembersInjector;
import co.torrolia.android.onboarding.verifyemail.VerifyEmailModel;
import co.torrolia.android.onboarding.verifyemail.VerifyEmailModel_Factory;
import co.torrolia.android.permissions.CalendarStoragePermissionActivity;
import co.torrolia.android.permissions.CalendarStoragePermissionActivity_MembersInjector;
import co.torrolia.android.preview.PreviewCache;
import co.torrolia.android.preview.PreviewGenerator;
import co.torrolia.android.privacy.PrivacyActivity;
import co.torrolia.android.privacy.PrivacyActivity_MembersInjector;
import co.torrolia.android.restore.RestoreEngineService;
import co.torrolia.android.restore.RestoreEngineService_MembersInjector;
import co.torrolia.android.settings.SettingsActivity;
import co.torrolia.android.settings.SettingsActivity_MembersInjector;
import co.torrolia.android.settings.SettingsFragment;
import co.torrolia.android.settings.SettingsFragment_MembersInjector;
import co.torrolia.android.settings.SettingsPresenter;
import co.torrolia.android.settings.account.SettingsCreateAccountFragment;
import co.torrolia.android.settings.account.SettingsCreateAccountFragment_MembersInjector;
import co.torrolia.android.settings.account.SettingsCreateAccountPresenter;
import co.torrolia.android.settings.backers.KickstarterBackersActivity;
import co.torrolia.android.settings.backers.KickstarterBackersActivity_MembersInjector;
import co.torrolia.android.settings.backers.KickstarterBackersModel;
import co.torrolia.android.settings.backers.KickstarterBackersModel_Factory;
import co.torrolia.android.settings.ourteam.OurTeamActivity;
import co.torrolia.android.settings.ourteam.OurTeamActivity_MembersInjector;
import co.torrolia.android.settings.ourteam.OurTeamModel;
import co.torrolia.android.settings.ourteam.OurTeamModel_Factory;
import co.torrolia.android.settings.profile.ChangePasswordFragment;
import co.torrolia.android.settings.profile.ChangePasswordFragment_MembersInjector;
import co.torrolia.android.settings.profile.ChangePasswordPresenter;
import co.torrolia.android.settings.profile.EditProfileFragment;
import co.torrolia.android.settings.profile.EditProfileFragment_MembersInjector;
import co.torrolia.android.settings.profile.EditProfilePresenter;
import co.torrolia.android.settings.profile.ProfileInfoFragment;
import co.torrolia.android.settings.profile.ProfileInfoFragment_MembersInjector;
import co.torrolia.android.settings.profile.ProfileInfoPresenter;
import co.torrolia.android.settings.reminders.CreateRemindersDialog;
import co.torrolia.android.settings.reminders.CreateRemindersDialog_MembersInjector;
import co.torrolia.android.settings.reminders.DailyRemindersFragment;
import co.torrolia.android.settings.reminders.DailyRemindersFragment_MembersInjector;
import co.torrolia.android.settings.reminders.DailyRemindersPresenter;
import co.torrolia.android.settings.reminders.DailyRemindersScheduler;
import co.torrolia.android.settings.reminders.RemindersAlarmReceiver;
import co.torrolia.android.settings.reminders.RemindersAlarmReceiver_MembersInjector;
import co.torrolia.android.settings.requestfeature.RequestFeatureActivity;
import co.torrolia.android.settings.requestfeature.RequestFeatureActivity_MembersInjector;
import co.torrolia.android.settings.requestfeature.RequestFeatureViewModel;
import co.torrolia.android.settings.requestfeature.RequestFeatureViewModel_Factory;
import co.torrolia.android.snippet.SnippetPlayerActivity;
import co.torrolia.android.snippet.SnippetPlayerActivity_MembersInjector;
import co.torrolia.android.snippet.SnippetPlayerPresenter;
import co.torrolia.android.subscription.BillingProcessor;
import co.torrolia.android.subscription.ProScreenActivity;
import co.torrolia.android.subscription.ProScreenFragment;
import co.torrolia.android.subscription.ProScreenFragment_MembersInjector;
import co.torrolia.android.subscription.yearly.BillingYearlyProcessor;
import co.torrolia.android.subscription.yearly.ProYearlyScreenActivity;
import co.torrolia.android.subscription.yearly.ProYearlyScreenFragment;
import co.torrolia.android.subscription.yearly.ProYearlyScreenFragment_MembersInjector;
import co.torrolia.android.theme.ThemeHelper;
import co.torrolia.android.util.base.BaseViewModelFragment_MembersInjector;
import co.torrolia.android.util.intercom.IntercomUtil;
import co.torrolia.android.whatsnew.WhatsNewActivity;
import co.torrolia.android.widget.LoadingDialog;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.common.collect.ImmutableMap;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * Application-wide dependency graph with its activity, fragment and dialog subcomponents.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Every provider field below is assigned once, inside initialize, which runs from the
     * constructor. They cannot be final because Java only allows final fields to be assigned in a
     * constructor or an initializer, and these are assigned in a separate method. A field wrapped
     * with DoubleCheck creates its object on the first get() and then returns that same instance
     * for the life of this component. Concurrent first calls still end up with one instance. Six
     * fields are left unwrapped: retrofitBuilderProvider, handlerProvider, dialogManagerProvider,
     * googlePhotosRetrofitProvider, databaseMediaItemCacheProvider and
     * defaultGooglePhotosClientProvider. Each of those runs its factory again on every get().
     */
    private Provider<OkHttpClient> authOkHttpClientProvider;
    private Provider<MigrationLocalFolderParser> migrationLocalFolderParserProvider;
    private Provider<Retrofit.Builder> authRetrofitBuilderProvider;
    private Provider<MigrationGDriveCommonFunctions> migrationGDriveCommonFunctionsProvider;
    private Provider<Retrofit> authRetrofitProvider;
    private Provider<MigrationGDriveDeduplicator> migrationGDriveDeduplicatorProvider;
    private Provider<SessionsApi> sessionsApiProvider;
    private Provider<MigrationGDriveTimelineParser> migrationGDriveTimelineParserProvider;
    private Provider<SessionManager> sessionManagerProvider;
    private Provider<MigrationGDriveFreestyleParser> migrationGDriveFreestyleParserProvider;
    private Provider<BackupApi> backupApiProvider;
    private Provider<MigrationGDriveFolderParser> migrationGDriveFolderParserProvider;
    private Provider<Retrofit> retrofitProvider;
    private Provider<GoogleSignInOptions> googleSignInOptionsProvider;
    private Provider<NoAuthenticationApi> noAuthenticationApiProvider;
    private Provider<GoogleSignInClient> googleSignInClientProvider;
    private Provider<BackupService> backupServiceProvider;
    private Provider<Retrofit> googlePhotosRetrofitProvider;
    private Provider<BackupEngine> backupEngineProvider;
    private Provider<AccessTokenApi> accessTokenApiProvider;
    private Provider<RestoreApi> restoreApiProvider;
    private Provider<GooglePhotosPreferences> googlePhotosPreferencesProvider;
    private Provider<RestoreService> restoreServiceProvider;
    private Provider<AccessTokenService> accessTokenServiceProvider;
    private Provider<BackupManager> backupManagerProvider;
    private Provider<GooglePhotosDatabase> googlePhotosDatabaseProvider;
    private Provider<UriExtractor> uriExtractorProvider;
    private Provider<MediaItemDao> mediaItemDaoProvider;
    private Provider<MediaMetadataReader> mediaMetadataReaderProvider;
    private Provider<DatabaseMediaItemCache> databaseMediaItemCacheProvider;
    private Provider<LocalMediaAnalytics> localMediaAnalyticsProvider;
    private Provider<GoogleAuthRepo> googleAuthRepoProvider;
    private Provider<AppDispatchers> appDispatchersProvider;
    private Provider<DefaultGooglePhotosClient> defaultGooglePhotosClientProvider;
    private Provider<LocalMediaRepository> localMediaRepositoryProvider;
    private Provider<GooglePhotosClient> googlePhotosClientProvider;
    private Provider<RemoteConfig> remoteConfigProvider;
    private Provider<JournalExporter> journalExporterProvider;
    private Provider<SplitInstallManager> splitInstallManagerProvider;
    private Provider<FeatureRepository> featureRepositoryProvider;
    private Provider<MusicAssetsRepository> musicAssetsRepositoryProvider;
    private Provider<MediaItemDownloadRepository> mediaItemDownloadRepositoryProvider;
    private Provider<ContentRepository> contentRepositoryProvider;
    private Provider<StorageHelper> storageHelperProvider;
    private Provider<ImportQueue> importQueueProvider;
    private Provider<DialogManager> dialogManagerProvider;
    private Provider<Context> contextProvider;
    private Provider<FfmpegEngine> ffmpegEngineProvider;
    private Provider<JsonHelper> jsonHelperProvider;
    private Provider<AutoFillMediaSource> autoFillMediaSourceProvider;
    private Provider<AppPreferences> appPreferencesProvider;
    private Provider<AutoFillEngine> autoFillEngineProvider;
    private Provider<DatabaseHelper> databaseHelperProvider;
    private Provider<MediaCodecCore> mediaCodecCoreProvider;
    private Provider<ProjectDao> projectDaoProvider;
    private Provider<FfmpegMashingEngine> ffmpegMashingEngineProvider;
    private Provider<DayDao> dayDaoProvider;
    private Provider<MediaCodecMashingEngine> mediaCodecMashingEngineProvider;
    private Provider<SnippetDao> snippetDaoProvider;
    private Provider<MigrationGDriveHandler> migrationGDriveHandlerProvider;
    private Provider<MashDao> mashDaoProvider;
    private Provider<MigrationEngine> migrationEngineProvider;
    private Provider<AppLifecycle> appLifecycleProvider;
    private Provider<DecoderPool> decoderPoolProvider;
    private Provider<NetworkHelper> networkHelperProvider;
    private Provider<DeviceInfo> deviceInfoProvider;
    private Provider<FfmpegCommands> ffmpegCommandsProvider;
    private Provider<SubscriptionHelper> subscriptionHelperProvider;
    private Provider<FfmpegExecutor> ffmpegExecutorProvider;
    private Provider<AppConfigService> appConfigServiceProvider;
    private Provider<SnippetRepository> snippetRepositoryProvider;
    private Provider<VideoCutEngine> videoCutEngineProvider;
    private Provider<UserRepository> userRepositoryProvider;
    private Provider<PreviewCache> previewCacheProvider;
    private Provider<ProjectRepository> projectRepositoryProvider;
    private Provider<PreviewGenerator> previewGeneratorProvider;
    private Provider<Analytics> analyticsProvider;
    private Provider<AccountsApi> accountsApiProvider;
    private Provider<StatisticsRepository> statisticsRepositoryProvider;
    private Provider<AccountsService> accountsServiceProvider;
    private Provider<IntercomUtil> intercomUtilProvider;
    private Provider<Handler> handlerProvider;
    private Provider<UserIdentityManager> userIdentityManagerProvider;
    private Provider<ConnectionLiveData> connectionLiveDataProvider;
    private Provider<Retrofit.Builder> retrofitBuilderProvider;
    private Provider<TimelineSelectionHelper> timelineSelectionHelperProvider;
    private Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;
    private Provider<FreestyleSelectionHelper> freestyleSelectionHelperProvider;
    private Provider<HeaderInterceptor> headerInterceptorProvider;
    private Provider<MigrationLocalCommonFunctions> migrationLocalCommonFunctionsProvider;
    private Provider<UserAgentInterceptor> userAgentInterceptorProvider;
    private Provider<MigrationDateParser> migrationDateParserProvider;
    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<MigrationLocalTimelineParser> migrationLocalTimelineParserProvider;
    private Provider<AuthInterceptor> authInterceptorProvider;
    private Provider<MigrationLocalFreestyleParser> migrationLocalFreestyleParserProvider;
    /**
     * Kept because billingProcessor, billingYearlyProcessor and the Handler injections call module
     * methods directly after initialize has finished. The other modules are reached only through
     * the factories built in initialize.
     */
    private final AppModule appModule;

    /**
     * The only way to create this component, since the constructor is private.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Not scoped. Each call runs the module method again, so every ProScreenFragment injection
     * gets its own BillingProcessor. It reads accountsServiceProvider, which is assigned near the
     * end of initialize, so it must not be called from inside initialize.
     */
    private BillingProcessor billingProcessor() {
        return AppModule_ProvideBillingProcessorFactory.provideBillingProcessor(appModule, accountsServiceProvider.get(),
                userRepositoryProvider.get(), analyticsProvider.get(), appPreferencesProvider.get());
    }

    /**
     * Same pattern as billingProcessor but without AppPreferences. Each ProYearlyScreenFragment
     * injection gets a new instance.
     */
    private BillingYearlyProcessor billingYearlyProcessor() {
        return AppModule_ProvideBillingYearlyProcessorFactory.provideBillingYearlyProcessor(appModule,
                accountsServiceProvider.get(), userRepositoryProvider.get(), analyticsProvider.get());
    }

    /**
     * A new helper on every call, each wrapping the one shared MediaCodecCore. PlayerRenderer and
     * MasherRenderer therefore hold different helpers over the same core.
     */
    private MediaCodecHelper createMediaCodecHelper() {
        return new MediaCodecHelper(mediaCodecCoreProvider.get());
    }

    /**
     * Builds a new scheduler on every call. MainApplication, BootReceiver, CreateRemindersDialog
     * and DailyRemindersPresenter each hold their own instance.
     */
    private DailyRemindersScheduler createDailyRemindersScheduler() {
        return new DailyRemindersScheduler(contextProvider.get(), contentRepositoryProvider.get(),
                analyticsProvider.get(), appPreferencesProvider.get(), snippetRepositoryProvider.get(),
                databaseHelperProvider.get());
    }

    /**
     * A new Masher for every MediaCodecMashingEngine injection. It shares the scoped DAOs,
     * DatabaseHelper and MediaCodecCore.
     */
    private Masher createMasher() {
        return new Masher(contextProvider.get(), mashDaoProvider.get(), snippetDaoProvider.get(),
                mediaCodecCoreProvider.get(), databaseHelperProvider.get());
    }

    /**
     * The engine is constructed first and receives its fields afterwards. Its fields are therefore
     * still null while its constructor runs. A new MashingEngine is made for every
     * FfmpegMashingEngine injection.
     */
    private MashingEngine createMashingEngine() {
        MashingEngine mashingEngine = MashingEngine_Factory.newInstance();
        injectMashingEngine(mashingEngine);
        return mashingEngine;
    }

    /**
     * Separate from dialogManagerProvider. Every MashingPreviewPresenter gets its own
     * DialogManager with a fresh TimeProvider.
     */
    private DialogManager createDialogManager() {
        return new DialogManager(contextProvider.get(), appPreferencesProvider.get(), new TimeProvider());
    }

    private void initialize(AppModule appModule, EngineModule apiModule, NetworkModule networkModule,
            RepositoryModule mainModule, GooglePhotosModule googlePhotosModule,
            GooglePhotosDatabaseModule googlePhotosDbModule) {
        // Context comes first because most of the statements below pass contextProvider on. Moving
        // it lower would give those factories null.
        contextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModule));
        // The raw Provider locals here and below (jsonHelper, ffmpegExecutor, userRepository and
        // so on) point to the same object just stored in the field. Passing either the local or
        // the field is equivalent.
        Provider jsonHelper = jsonHelperProvider = DoubleCheck.provider(AppModule_ProvideJsonHelperFactory.create(appModule));
        appPreferencesProvider = DoubleCheck.provider(AppModule_ProvidePreferencesFactory.create(appModule, contextProvider,
                jsonHelper));
        // databaseHelperProvider is assigned inside this argument list. That puts it ahead of the
        // DAO and repository statements that follow, so all four DAOs and every later consumer
        // share one DatabaseHelper.
        projectDaoProvider = DoubleCheck.provider(RepositoryModule_ProvideProjectDaoFactory.create(mainModule,
                databaseHelperProvider = DoubleCheck.provider(RepositoryModule_ProvideDatabaseHelperFactory.create(mainModule,
                        contextProvider, jsonHelperProvider))));
        dayDaoProvider = DoubleCheck.provider(RepositoryModule_ProvideDayDaoFactory.create(mainModule, databaseHelperProvider));
        snippetDaoProvider = DoubleCheck.provider(RepositoryModule_ProvideSnippetDaoFactory.create(mainModule,
                databaseHelperProvider));
        mashDaoProvider = DoubleCheck.provider(RepositoryModule_ProvideMashDaoFactory.create(mainModule, databaseHelperProvider));
        appLifecycleProvider = DoubleCheck.provider(AppModule_ProvideAppLifecycleFactory.create(appModule));
        networkHelperProvider = DoubleCheck.provider(AppModule_ProvideNetworkHelperFactory.create(appModule, contextProvider,
                jsonHelperProvider));
        ffmpegCommandsProvider = DoubleCheck.provider(EngineModule_ProvideFfmpegCommandsFactory.create(apiModule));
        // The scoped FfmpegExecutor is handed to the snippet repository on the next statement.
        // FfmpegEngine also reads it at the field further down, so both share one executor.
        Provider ffmpegExecutor = ffmpegExecutorProvider = DoubleCheck.provider(
                EngineModule_ProvideFfmpegExecutorFactory.create(apiModule, databaseHelperProvider));
        snippetRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideSnippetRepositoryFactory.create(mainModule,
                appLifecycleProvider, databaseHelperProvider, projectDaoProvider, snippetDaoProvider, mashDaoProvider,
                networkHelperProvider, ffmpegCommandsProvider, ffmpegExecutor));
        // userRepositoryProvider must be set here because projectRepositoryProvider, the
        // analytics-based statistics repository, IntercomUtil, UserIdentityManager and
        // SessionManager all receive it below.
        Provider userRepository = userRepositoryProvider = DoubleCheck.provider(
                RepositoryModule_ProvideUserRepositoryFactory.create(mainModule, databaseHelperProvider, networkHelperProvider));
        projectRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideProjectRepositoryFactory.create(mainModule,
                appPreferencesProvider, databaseHelperProvider, projectDaoProvider, dayDaoProvider, snippetDaoProvider,
                mashDaoProvider, snippetRepositoryProvider, userRepository));
        // analyticsProvider is first assigned inside this argument list. Every statement that
        // reads analyticsProvider must stay below this one, including SessionManager,
        // BackupManager and AppConfigService. Otherwise they would capture null.
        statisticsRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideStatisticsRepositoryFactory.create(mainModule,
                analyticsProvider = DoubleCheck.provider(AppModule_ProvideAnalyticsFactory.create(appModule)),
                userRepositoryProvider, projectDaoProvider, snippetDaoProvider, mashDaoProvider, dayDaoProvider,
                projectRepositoryProvider));
        // The IntercomUtil instance is shared by UserIdentityManager, SessionManager,
        // DashboardActivity and SettingsFragment through this one scoped provider.
        Provider intercomUtil = intercomUtilProvider = DoubleCheck.provider(AppModule_ProvideIntercomUtilFactory.create(appModule,
                userRepositoryProvider, contextProvider, appPreferencesProvider));
        userIdentityManagerProvider = DoubleCheck.provider(AppModule_ProvideUserIdentityManagerFactory.create(appModule,
                appPreferencesProvider, networkHelperProvider, userRepositoryProvider, intercomUtil));
        // This provider is not wrapped in DoubleCheck. The authenticated Retrofit, the plain
        // Retrofit and the Google Photos Retrofit each call get() on it separately, so the module
        // method runs once for each of them.
        retrofitBuilderProvider = NetworkModule_ProvideRetrofitBuilderFactory.create(networkModule);
        httpLoggingInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideHttpLoggingInterceptorFactory.create(
                networkModule));
        headerInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideHeaderInterceptorFactory.create(networkModule));
        Provider userAgentInterceptor = userAgentInterceptorProvider = DoubleCheck.provider(
                NetworkModule_ProvideUserAgentInterceptorFactory.create(networkModule));
        // The base OkHttpClient carries the logging, header and user-agent interceptors. The plain
        // Retrofit and the Google Photos Retrofit use it directly. The authenticated client below
        // is built from it.
        okHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(networkModule,
                httpLoggingInterceptorProvider, headerInterceptorProvider, userAgentInterceptor));
        Provider authInterceptor = authInterceptorProvider = DoubleCheck.provider(
                NetworkModule_ProvideAuthInterceptorFactory.create(networkModule, networkHelperProvider));
        // The authenticated client is derived from okHttpClientProvider plus the AuthInterceptor.
        // Only the Retrofit chain built on the next statement uses it.
        Provider authOkHttpClient = authOkHttpClientProvider = DoubleCheck.provider(
                NetworkModule_ProvideAuthOkHttpClientFactory.create(networkModule, okHttpClientProvider, authInterceptor));
        // The nested assignments run innermost first. They build the auth Retrofit.Builder from
        // the shared builder provider and the auth client, then the auth Retrofit from that
        // builder, then SessionsApi. authRetrofitProvider must be assigned here because BackupApi,
        // RestoreApi and AccountsApi read it further down.
        Provider sessionsApi = sessionsApiProvider = DoubleCheck.provider(NetworkModule_ProvideSessionsApiFactory.create(
                networkModule, authRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideAuthRetrofitFactory.create(
                        networkModule, authRetrofitBuilderProvider = DoubleCheck.provider(
                                NetworkModule_ProvideAuthRetrofitBuilderFactory.create(networkModule, retrofitBuilderProvider,
                                        authOkHttpClient)),
                        authOkHttpClientProvider))));
        // SessionManager takes the SessionsApi built just above. AccountsService depends on
        // SessionManager and is created near the end, so this statement must stay ahead of it.
        sessionManagerProvider = DoubleCheck.provider(AppModule_ProvideSessionManagerFactory.create(appModule,
                userRepositoryProvider, userIdentityManagerProvider, networkHelperProvider, analyticsProvider, sessionsApi,
                projectRepositoryProvider, intercomUtilProvider));
        // BackupApi goes through the authenticated Retrofit, the same one used by SessionsApi.
        backupApiProvider = DoubleCheck.provider(NetworkModule_ProvideBackupApiFactory.create(networkModule, authRetrofitProvider));
        // retrofitProvider is built over the base client without the auth interceptor.
        // NoAuthenticationApi sits on it, and so does the Retrofit injected into
        // RetrofitException.
        Provider noAuthenticationApi = noAuthenticationApiProvider = DoubleCheck.provider(
                NetworkModule_ProvideNoAuthenticationApiFactory.create(networkModule,
                        retrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(networkModule,
                                retrofitBuilderProvider, okHttpClientProvider))));
        // BackupService receives both the authenticated BackupApi and the unauthenticated API.
        Provider backupService = backupServiceProvider = DoubleCheck.provider(NetworkModule_ProvideBackupServiceFactory.create(
                networkModule, networkHelperProvider, backupApiProvider, noAuthenticationApi));
        // BackupEngine is scoped, so the one instance created here is the one BackupManager
        // receives on the statement after next.
        backupEngineProvider = DoubleCheck.provider(AppModule_ProvideBackupEngineFactory.create(appModule, contextProvider,
                projectDaoProvider, databaseHelperProvider, projectRepositoryProvider, backupService, appLifecycleProvider));
        // restoreApiProvider is assigned inside this call through the authenticated Retrofit.
        // RestoreService also reads noAuthenticationApiProvider, which was assigned a few
        // statements above.
        Provider restoreService = restoreServiceProvider = DoubleCheck.provider(NetworkModule_ProvideRestoreServiceFactory.create(
                networkModule, restoreApiProvider = DoubleCheck.provider(NetworkModule_ProvideRestoreApiFactory.create(
                        networkModule, authRetrofitProvider)),
                noAuthenticationApiProvider));
        // TimeProvider_Factory is unscoped and would give a fresh TimeProvider on each get().
        // BackupManager itself is scoped, so that happens only once.
        backupManagerProvider = DoubleCheck.provider(AppModule_ProvideBackupManagerFactory.create(appModule, contextProvider,
                projectRepositoryProvider, appPreferencesProvider, networkHelperProvider, backupEngineProvider,
                backupServiceProvider, analyticsProvider, restoreService, sessionManagerProvider, userRepositoryProvider,
                TimeProvider_Factory.create()));
        // uriExtractorProvider is first assigned inside this call. AutoFillMediaSource,
        // ImportPresenter and EditProfilePresenter read it later.
        mediaMetadataReaderProvider = DoubleCheck.provider(MediaMetadataReader_Factory.create(
                uriExtractorProvider = DoubleCheck.provider(AppModule_ProvideUriExtractorFactory.create(appModule,
                        databaseHelperProvider))));
        localMediaAnalyticsProvider = DoubleCheck.provider(LocalMediaAnalytics_Factory.create(appPreferencesProvider));
        // One AppDispatchers instance is shared by every repository, model and engine below that
        // takes appDispatchersProvider.
        Provider appDispatchers = appDispatchersProvider = DoubleCheck.provider(
                AppModule_ProvideAppDispatchersFactory.create(appModule));
        localMediaRepositoryProvider = DoubleCheck.provider(LocalMediaRepository_Factory.create(contextProvider,
                mediaMetadataReaderProvider, localMediaAnalyticsProvider, appPreferencesProvider, appLifecycleProvider,
                appDispatchers));
        remoteConfigProvider = DoubleCheck.provider(AppModule_ProvideRemoteConfigFactory.create(appModule));
        // SplitInstallManager is needed only by FeatureRepository on the next statement. The music
        // assets repository, the mashing presenters and MusicFeatureModel all go through that
        // FeatureRepository.
        Provider splitInstallManager = splitInstallManagerProvider = DoubleCheck.provider(
                AppModule_ProvideSplitInstallManagerFactory.create(appModule, contextProvider));
        Provider featureRepository = featureRepositoryProvider = DoubleCheck.provider(FeatureRepository_Factory.create(
                remoteConfigProvider, splitInstallManager, appDispatchersProvider));
        musicAssetsRepositoryProvider = DoubleCheck.provider(MusicAssetsRepository_Factory.create(databaseHelperProvider,
                contextProvider, userRepositoryProvider, appPreferencesProvider, appLifecycleProvider, featureRepository));
        // MediaItemDownloader_Factory is unscoped. MediaItemDownloadRepository is scoped, so it
        // asks for a downloader only once.
        mediaItemDownloadRepositoryProvider = DoubleCheck.provider(MediaItemDownloadRepository_Factory.create(
                MediaItemDownloader_Factory.create(), appDispatchersProvider, contextProvider));
        contentRepositoryProvider = DoubleCheck.provider(AppModule_ProvideContentRepositoryFactory.create(appModule,
                noAuthenticationApiProvider, appPreferencesProvider, databaseHelperProvider));
        storageHelperProvider = DoubleCheck.provider(AppModule_ProvideStorageHelperFactory.create(appModule,
                databaseHelperProvider));
        // A single ImportQueue is shared by FfmpegEngine, AutoFillEngine, MigrationEngine and
        // every ImportWorker injection. Dropping the DoubleCheck would give each of them a
        // separate queue.
        importQueueProvider = DoubleCheck.provider(ImportQueue_Factory.create());
        // This DialogManager provider is unscoped. It feeds only the scoped FfmpegEngine, so it is
        // used once. MashingPreviewPresenter gets a separate instance from createDialogManager.
        dialogManagerProvider = DialogManager_Factory.create(contextProvider, appPreferencesProvider,
                TimeProvider_Factory.create());
        // FfmpegEngine reads ffmpegExecutorProvider, importQueueProvider and
        // dialogManagerProvider. All three are assigned above this statement.
        ffmpegEngineProvider = DoubleCheck.provider(EngineModule_ProvideFfmpegEngineFactory.create(apiModule, contextProvider,
                ffmpegCommandsProvider, ffmpegExecutorProvider, projectRepositoryProvider, databaseHelperProvider,
                snippetRepositoryProvider, projectDaoProvider, snippetDaoProvider, jsonHelperProvider, appPreferencesProvider,
                appLifecycleProvider, TimeProvider_Factory.create(), importQueueProvider, dialogManagerProvider));
        // AutoFillMediaSource needs uriExtractorProvider and localMediaRepositoryProvider. Both
        // are already assigned.
        Provider autoFillMediaSource = autoFillMediaSourceProvider = DoubleCheck.provider(AutoFillMediaSource_Factory.create(
                uriExtractorProvider, localMediaRepositoryProvider));
        autoFillEngineProvider = DoubleCheck.provider(AutoFillEngine_Factory.create(contextProvider, databaseHelperProvider,
                ffmpegCommandsProvider, dayDaoProvider, ffmpegEngineProvider, autoFillMediaSource, importQueueProvider,
                mediaMetadataReaderProvider, appDispatchersProvider));
        // One MediaCodecCore is shared by Masher, every MediaCodecHelper, MashingPreviewPlayer and
        // MashingPreviewPlayerForExoPlayer.
        mediaCodecCoreProvider = DoubleCheck.provider(MediaCodecCore_Factory.create(contextProvider, databaseHelperProvider));
        // The scoped FfmpegMashingEngine is the same instance given to DashboardPresenter,
        // MashingPresenter, MashingEngineService and MashingProgressActivity.
        ffmpegMashingEngineProvider = DoubleCheck.provider(EngineModule_ProvideFfmpegMashingEngineFactory.create(apiModule,
                contextProvider));
        // The scoped MediaCodecMashingEngine is the same instance given to MashingPresenterNew,
        // MashingEngineServiceNew and MashingProgressNewActivity.
        mediaCodecMashingEngineProvider = DoubleCheck.provider(EngineModule_ProvideMediaCodecMashingEngineFactory.create(
                apiModule, contextProvider));
        // MigrationGDriveHandler is created before MigrationEngine, which receives it on the next
        // statement. The GDrive freestyle and folder parsers also read it further down.
        Provider migrationGDriveHandler = migrationGDriveHandlerProvider = DoubleCheck.provider(
                MigrationGDriveHandler_Factory.create(databaseHelperProvider, noAuthenticationApiProvider));
        // MigrationEngineService, MigrationProgressView and every MigrationModel receive this one
        // MigrationEngine.
        migrationEngineProvider = DoubleCheck.provider(MigrationEngine_Factory.create(contextProvider, ffmpegCommandsProvider,
                dayDaoProvider, projectRepositoryProvider, ffmpegEngineProvider, importQueueProvider, migrationGDriveHandler,
                appDispatchersProvider));
        // A single DecoderPool is shared by every VideoFrameExtractor and MashingPreviewPlayer
        // injection.
        decoderPoolProvider = DoubleCheck.provider(DecoderPool_Factory.create());
        Provider deviceInfo = deviceInfoProvider = DoubleCheck.provider(AppModule_ProvideDeviceInfoFactory.create(appModule,
                contextProvider));
        subscriptionHelperProvider = DoubleCheck.provider(AppModule_ProvideSubscriptionHelperFactory.create(appModule,
                databaseHelperProvider, deviceInfo));
        appConfigServiceProvider = DoubleCheck.provider(AppModule_ProvideAppConfigServiceFactory.create(appModule,
                contextProvider, contentRepositoryProvider, analyticsProvider));
        videoCutEngineProvider = DoubleCheck.provider(EngineModule_ProvideVideoCutEngineFactory.create(apiModule));
        // previewCacheProvider is assigned before PreviewGenerator, which receives it on the next
        // statement. MashingPreviewPlayerFragment is injected with the same cache.
        Provider previewCache = previewCacheProvider = DoubleCheck.provider(EngineModule_ProvidePreviewCacheFactory.create(
                apiModule, databaseHelperProvider, ffmpegEngineProvider, mashDaoProvider));
        previewGeneratorProvider = DoubleCheck.provider(EngineModule_ProvidePreviewGeneratorFactory.create(apiModule,
                databaseHelperProvider, previewCache, mashDaoProvider));
        // accountsApiProvider is assigned inside this call over the authenticated Retrofit.
        // AccountsService also needs sessionManagerProvider, so it cannot move above the
        // SessionManager statement.
        accountsServiceProvider = DoubleCheck.provider(NetworkModule_ProvideAccountsServiceFactory.create(networkModule,
                accountsApiProvider = DoubleCheck.provider(NetworkModule_ProvideAccountsApiFactory.create(networkModule,
                        authRetrofitProvider)),
                networkHelperProvider, sessionManagerProvider, databaseHelperProvider));
        // handlerProvider is unscoped, so every get() calls the module again. This matches the
        // direct provideHandler calls used for activity and fragment injection.
        handlerProvider = AppModule_ProvideHandlerFactory.create(appModule);
        connectionLiveDataProvider = DoubleCheck.provider(NetworkModule_ProvideConnectionLiveDataFactory.create(networkModule,
                contextProvider));
        timelineSelectionHelperProvider = DoubleCheck.provider(TimelineSelectionHelper_Factory.create(snippetRepositoryProvider,
                snippetDaoProvider, projectRepositoryProvider));
        freestyleSelectionHelperProvider = DoubleCheck.provider(FreestyleSelectionHelper_Factory.create(snippetDaoProvider,
                projectRepositoryProvider));
        migrationLocalCommonFunctionsProvider = DoubleCheck.provider(MigrationLocalCommonFunctions_Factory.create());
        // migrationDateParserProvider is first assigned inside this argument list. The local
        // freestyle parser and both GDrive parsers below depend on it being set here.
        migrationLocalTimelineParserProvider = DoubleCheck.provider(MigrationLocalTimelineParser_Factory.create(
                migrationDateParserProvider = DoubleCheck.provider(MigrationDateParser_Factory.create()),
                migrationLocalCommonFunctionsProvider));
        Provider migrationLocalFreestyleParser = migrationLocalFreestyleParserProvider = DoubleCheck.provider(
                MigrationLocalFreestyleParser_Factory.create(migrationDateParserProvider, migrationLocalCommonFunctionsProvider,
                        jsonHelperProvider));
        migrationLocalFolderParserProvider = DoubleCheck.provider(MigrationLocalFolderParser_Factory.create(
                migrationLocalCommonFunctionsProvider, migrationLocalTimelineParserProvider, migrationLocalFreestyleParser));
        migrationGDriveCommonFunctionsProvider = DoubleCheck.provider(MigrationGDriveCommonFunctions_Factory.create());
        // One deduplicator is shared by the GDrive timeline parser and the GDrive freestyle
        // parser.
        Provider migrationGDriveDeduplicator = migrationGDriveDeduplicatorProvider = DoubleCheck.provider(
                MigrationGDriveDeduplicator_Factory.create());
        migrationGDriveTimelineParserProvider = DoubleCheck.provider(MigrationGDriveTimelineParser_Factory.create(
                migrationGDriveCommonFunctionsProvider, migrationDateParserProvider, migrationGDriveDeduplicator));
        Provider migrationGDriveFreestyleParser = migrationGDriveFreestyleParserProvider = DoubleCheck.provider(
                MigrationGDriveFreestyleParser_Factory.create(migrationGDriveCommonFunctionsProvider,
                        migrationDateParserProvider, migrationGDriveHandlerProvider, jsonHelperProvider,
                        migrationGDriveDeduplicatorProvider));
        // The folder parser depends on both GDrive parsers above and must stay after them.
        migrationGDriveFolderParserProvider = DoubleCheck.provider(MigrationGDriveFolderParser_Factory.create(
                migrationGDriveHandlerProvider, migrationGDriveTimelineParserProvider, migrationGDriveFreestyleParser,
                migrationGDriveCommonFunctionsProvider));
        Provider googleSignInOptions = googleSignInOptionsProvider = DoubleCheck.provider(
                GooglePhotosModule_ProvideGoogleSignInOptionsFactory.create(googlePhotosModule));
        // This scoped GoogleSignInClient is the one GoogleAuthRepo receives and the one injected
        // into ConnectGooglePhotosDialog.
        googleSignInClientProvider = DoubleCheck.provider(GooglePhotosModule_ProvideGoogleSignInClientFactory.create(
                googlePhotosModule, contextProvider, googleSignInOptions));
        // googlePhotosRetrofitProvider is unscoped and is built over the base client without the
        // auth interceptor. Its only reader is the scoped AccessTokenApi, which asks for it once.
        accessTokenApiProvider = DoubleCheck.provider(GooglePhotosModule_ProvideAccessTokenApiFactory.create(googlePhotosModule,
                googlePhotosRetrofitProvider = GooglePhotosModule_ProvideRetrofitFactory.create(googlePhotosModule,
                        retrofitBuilderProvider, okHttpClientProvider)));
        Provider googlePhotosPreferences = googlePhotosPreferencesProvider = DoubleCheck.provider(
                GooglePhotosDatabaseModule_ProvidePreferencesFactory.create(googlePhotosDbModule, contextProvider));
        accessTokenServiceProvider = DoubleCheck.provider(AccessTokenService_Factory.create(accessTokenApiProvider,
                googlePhotosPreferences));
        // The cast keeps the concrete factory so it can be handed to GoogleAuthRepo as a raw
        // Provider. The same factory is stored in databaseMediaItemCacheProvider. It is unscoped,
        // so each get() yields a new DatabaseMediaItemCache, and all of them sit on the single
        // scoped MediaItemDao and GooglePhotosDatabase.
        DatabaseMediaItemCache_Factory mediaItemCacheFactory = (DatabaseMediaItemCache_Factory) (databaseMediaItemCacheProvider =
                DatabaseMediaItemCache_Factory.create(mediaItemDaoProvider = DoubleCheck.provider(
                        GooglePhotosDatabaseModule_ProvideMediaItemDaoFactory.create(googlePhotosDbModule,
                                googlePhotosDatabaseProvider = DoubleCheck.provider(
                                        GooglePhotosDatabaseModule_ProvideDatabaseFactory.create(googlePhotosDbModule,
                                                contextProvider))))));
        // GooglePhotosClient is bound to DefaultGooglePhotosClient. The DoubleCheck makes
        // googlePhotosClientProvider return one shared client. defaultGooglePhotosClientProvider
        // itself stays unscoped and would build a new client on each get(). googleAuthRepoProvider
        // is assigned inside this call, and GoogleAuthModel, MediaPickerContainerModel and
        // GooglePhotosListModel read it later.
        googlePhotosClientProvider = DoubleCheck.provider((Provider) (defaultGooglePhotosClientProvider =
                DefaultGooglePhotosClient_Factory.create(googleAuthRepoProvider = DoubleCheck.provider(
                        GoogleAuthRepo_Factory.create(contextProvider, googleSignInClientProvider, accessTokenServiceProvider,
                                (Provider) mediaItemCacheFactory, appDispatchersProvider)),
                        accessTokenServiceProvider, appDispatchersProvider)));
        journalExporterProvider = DoubleCheck.provider(AppModule_ProvideJournalExporterFactory.create(appModule,
                databaseHelperProvider, snippetDaoProvider, snippetRepositoryProvider));
    }

    /**
     * Each inject helper returns the object it was given so a caller can chain on it. The public
     * inject overloads ignore the result.
     */
    @CanIgnoreReturnValue
    private AutoFillEngineService injectAutoFillEngineService(AutoFillEngineService service) {
        AutoFillEngineService_MembersInjector.injectAutoFillEngine(service, autoFillEngineProvider.get());
        return service;
    }

    @CanIgnoreReturnValue
    private BackupTask injectBackupTask(BackupTask backupTask) {
        // Fields are set in this order, and each get() on a scoped provider builds that object on
        // first use.
        BackupTask_MembersInjector.injectAppLifecycle(backupTask, appLifecycleProvider.get());
        BackupTask_MembersInjector.injectProjectRepository(backupTask, projectRepositoryProvider.get());
        BackupTask_MembersInjector.injectSnippetRepository(backupTask, snippetRepositoryProvider.get());
        BackupTask_MembersInjector.injectDatabaseHelper(backupTask, databaseHelperProvider.get());
        BackupTask_MembersInjector.injectSnippetDao(backupTask, snippetDaoProvider.get());
        return backupTask;
    }

    @CanIgnoreReturnValue
    private BootReceiver injectBootReceiver(BootReceiver receiver) {
        // The receiver gets a scheduler of its own, separate from the one MainApplication holds.
        BootReceiver_MembersInjector.injectDailyRemindersScheduler(receiver, createDailyRemindersScheduler());
        return receiver;
    }

    @CanIgnoreReturnValue
    private DayView injectDayView(DayView dayView) {
        // A new DateFormatter per view. No formatter is shared between views.
        DayView_MembersInjector.injectDateFormatter(dayView, new DateFormatter());
        return dayView;
    }

    @CanIgnoreReturnValue
    private SnippetSortAdapter injectSnippetSortAdapter(SnippetSortAdapter adapter) {
        SnippetSortAdapter_MembersInjector.injectProjectRepository(adapter, projectRepositoryProvider.get());
        SnippetSortAdapter_MembersInjector.injectSnippetRepository(adapter, snippetRepositoryProvider.get());
        return adapter;
    }

    @CanIgnoreReturnValue
    private FfmpegEngineService injectFfmpegEngineService(FfmpegEngineService service) {
        FfmpegEngineService_MembersInjector.injectFfmpegEngine(service, ffmpegEngineProvider.get());
        return service;
    }

    @CanIgnoreReturnValue
    private FreestyleGridAdapter injectFreestyleGridAdapter(FreestyleGridAdapter adapter) {
        FreestyleGridAdapter_MembersInjector.injectProjectRepository(adapter, projectRepositoryProvider.get());
        FreestyleGridAdapter_MembersInjector.injectFfmpegEngine(adapter, ffmpegEngineProvider.get());
        return adapter;
    }

    /**
     * The first injection of the application is where most scoped objects are first built. These
     * include the database, the repositories, SessionManager and the authenticated network stack
     * behind it, and BackupManager with its backup and restore services. Each get() builds its
     * whole dependency chain on first use.
     */
    @CanIgnoreReturnValue
    private MainApplication injectMainApplication(MainApplication application) {
        MainApplication_MembersInjector.injectProjectRepository(application, projectRepositoryProvider.get());
        MainApplication_MembersInjector.injectUserRepository(application, userRepositoryProvider.get());
        MainApplication_MembersInjector.injectStatisticsRepository(application, statisticsRepositoryProvider.get());
        MainApplication_MembersInjector.injectUserIdentityManager(application, userIdentityManagerProvider.get());
        MainApplication_MembersInjector.injectSessionManager(application, sessionManagerProvider.get());
        MainApplication_MembersInjector.injectBackupManager(application, backupManagerProvider.get());
        MainApplication_MembersInjector.injectAppLifecycle(application, appLifecycleProvider.get());
        MainApplication_MembersInjector.injectAppPreferences(application, appPreferencesProvider.get());
        MainApplication_MembersInjector.injectLocalMediaRepository(application, localMediaRepositoryProvider.get());
        MainApplication_MembersInjector.injectMusicAssetsRepository(application, musicAssetsRepositoryProvider.get());
        MainApplication_MembersInjector.injectMediaItemDownloadRepository(application,
                mediaItemDownloadRepositoryProvider.get());
        // A separate scheduler instance from the one a BootReceiver gets.
        MainApplication_MembersInjector.injectDailyRemindersScheduler(application, createDailyRemindersScheduler());
        return application;
    }

    @CanIgnoreReturnValue
    private VideoFrameExtractor injectVideoFrameExtractor(VideoFrameExtractor extractor) {
        // Receives the shared DecoderPool, the same one used by MashingPreviewPlayer.
        VideoFrameExtractor_MembersInjector.injectDecoderPool(extractor, decoderPoolProvider.get());
        return extractor;
    }

    @CanIgnoreReturnValue
    private MashingEngine injectMashingEngine(MashingEngine mashingEngine) {
        // Called on every engine returned by createMashingEngine. Each of those engines gets the
        // same scoped DAOs and repositories.
        MashingEngine_MembersInjector.injectMashDao(mashingEngine, mashDaoProvider.get());
        MashingEngine_MembersInjector.injectSnippetDao(mashingEngine, snippetDaoProvider.get());
        MashingEngine_MembersInjector.injectDatabaseHelper(mashingEngine, databaseHelperProvider.get());
        MashingEngine_MembersInjector.injectProjectRepository(mashingEngine, projectRepositoryProvider.get());
        MashingEngine_MembersInjector.injectMusicAssetsRepository(mashingEngine, musicAssetsRepositoryProvider.get());
        return mashingEngine;
    }

    @CanIgnoreReturnValue
    private FfmpegMashingEngine injectFfmpegMashingEngine(FfmpegMashingEngine engine) {
        FfmpegMashingEngine_MembersInjector.injectFfmpegCommands(engine, ffmpegCommandsProvider.get());
        FfmpegMashingEngine_MembersInjector.injectProjectRepository(engine, projectRepositoryProvider.get());
        FfmpegMashingEngine_MembersInjector.injectDatabaseHelper(engine, databaseHelperProvider.get());
        FfmpegMashingEngine_MembersInjector.injectDayDao(engine, dayDaoProvider.get());
        FfmpegMashingEngine_MembersInjector.injectJsonHelper(engine, jsonHelperProvider.get());
        FfmpegMashingEngine_MembersInjector.injectFfmpegEngine(engine, ffmpegEngineProvider.get());
        // createMashingEngine builds a new MashingEngine for this injection rather than sharing
        // one.
        FfmpegMashingEngine_MembersInjector.injectMashingEngine(engine, createMashingEngine());
        FfmpegMashingEngine_MembersInjector.injectMashDao(engine, mashDaoProvider.get());
        FfmpegMashingEngine_MembersInjector.injectMusicAssetsRepository(engine, musicAssetsRepositoryProvider.get());
        return engine;
    }

    @CanIgnoreReturnValue
    private MediaCodecMashingEngine injectMediaCodecMashingEngine(MediaCodecMashingEngine engine) {
        // createMasher builds a new Masher for this engine.
        MediaCodecMashingEngine_MembersInjector.injectMasher(engine, createMasher());
        MediaCodecMashingEngine_MembersInjector.injectDatabaseHelper(engine, databaseHelperProvider.get());
        MediaCodecMashingEngine_MembersInjector.injectDayDao(engine, dayDaoProvider.get());
        MediaCodecMashingEngine_MembersInjector.injectMashDao(engine, mashDaoProvider.get());
        MediaCodecMashingEngine_MembersInjector.injectMusicAssetsRepository(engine, musicAssetsRepositoryProvider.get());
        return engine;
    }

    @CanIgnoreReturnValue
    private MashingEngineService injectMashingEngineService(MashingEngineService service) {
        // Gives the service the same FfmpegMashingEngine that the presenters and
        // MashingProgressActivity hold.
        MashingEngineService_MembersInjector.injectMashingEngine(service, ffmpegMashingEngineProvider.get());
        return service;
    }

    @CanIgnoreReturnValue
    private MashingEngineServiceNew injectMashingEngineServiceNew(MashingEngineServiceNew mashingEngineServiceNew) {
        // Gives the service the same MediaCodecMashingEngine that MashingPresenterNew and
        // MashingProgressNewActivity hold.
        MashingEngineServiceNew_MembersInjector.injectMashingEngine(mashingEngineServiceNew,
                mediaCodecMashingEngineProvider.get());
        return mashingEngineServiceNew;
    }

    @CanIgnoreReturnValue
    private AudioMixer injectAudioMixer(AudioMixer audioMixer) {
        AudioMixer_MembersInjector.injectMusicAssetsRepository(audioMixer, musicAssetsRepositoryProvider.get());
        return audioMixer;
    }

    @CanIgnoreReturnValue
    private PlayerRenderer injectPlayerRenderer(PlayerRenderer renderer) {
        // Each renderer gets a new MediaFormatHelper and a new MediaCodecHelper, but both helpers
        // share the one MediaCodecCore.
        PlayerRenderer_MembersInjector.injectMediaFormatHelper(renderer, new MediaFormatHelper());
        PlayerRenderer_MembersInjector.injectMediaCodecHelper(renderer, createMediaCodecHelper());
        return renderer;
    }

    @CanIgnoreReturnValue
    private MasherRenderer injectMasherRenderer(MasherRenderer renderer) {
        // Same wiring as the player renderer, with separate helper instances.
        MasherRenderer_MembersInjector.injectMediaFormatHelper(renderer, new MediaFormatHelper());
        MasherRenderer_MembersInjector.injectMediaCodecHelper(renderer, createMediaCodecHelper());
        return renderer;
    }

    @CanIgnoreReturnValue
    private MigrationEngineService injectMigrationEngineService(MigrationEngineService service) {
        // The same MigrationEngine is shared with MigrationProgressView and MigrationModel.
        MigrationEngineService_MembersInjector.injectMigrationEngine(service, migrationEngineProvider.get());
        return service;
    }

    @CanIgnoreReturnValue
    private MigrationProgressView injectMigrationProgressView(MigrationProgressView progressView) {
        MigrationProgressView_MembersInjector.injectMigrationEngine(progressView, migrationEngineProvider.get());
        return progressView;
    }

    @CanIgnoreReturnValue
    private ProjectSelectionAdapter injectProjectSelectionAdapter(ProjectSelectionAdapter adapter) {
        ProjectSelectionAdapter_MembersInjector.injectProjectRepository(adapter, projectRepositoryProvider.get());
        return adapter;
    }

    @CanIgnoreReturnValue
    private RemindersAlarmReceiver injectRemindersAlarmReceiver(RemindersAlarmReceiver receiver) {
        // The application Context from AppModule, not the receiver's own context.
        RemindersAlarmReceiver_MembersInjector.injectContext(receiver, contextProvider.get());
        RemindersAlarmReceiver_MembersInjector.injectAppPreferences(receiver, appPreferencesProvider.get());
        RemindersAlarmReceiver_MembersInjector.injectContentRepository(receiver, contentRepositoryProvider.get());
        return receiver;
    }

    @CanIgnoreReturnValue
    private RestoreEngineService injectRestoreEngineService(RestoreEngineService service) {
        // Fields are set in the order listed here. All of them are scoped, so the service shares
        // the instances held elsewhere.
        RestoreEngineService_MembersInjector.injectProjectRepository(service, projectRepositoryProvider.get());
        RestoreEngineService_MembersInjector.injectRestoreService(service, restoreServiceProvider.get());
        RestoreEngineService_MembersInjector.injectAnalytics(service, analyticsProvider.get());
        RestoreEngineService_MembersInjector.injectDatabaseHelper(service, databaseHelperProvider.get());
        RestoreEngineService_MembersInjector.injectSnippetRepository(service, snippetRepositoryProvider.get());
        RestoreEngineService_MembersInjector.injectSnippetDao(service, snippetDaoProvider.get());
        RestoreEngineService_MembersInjector.injectStorageHelper(service, storageHelperProvider.get());
        RestoreEngineService_MembersInjector.injectAppLifecycle(service, appLifecycleProvider.get());
        return service;
    }

    @CanIgnoreReturnValue
    private RetrofitException injectRetrofitException(RetrofitException exception) {
        // This is the plain Retrofit over the client without the auth interceptor, not
        // authRetrofitProvider.
        RetrofitException_MembersInjector.injectRetrofit(exception, retrofitProvider.get());
        return exception;
    }

    @CanIgnoreReturnValue
    private SelectBackupProjectAdapter injectSelectBackupProjectAdapter(SelectBackupProjectAdapter adapter) {
        SelectBackupProjectAdapter_MembersInjector.injectProjectRepository(adapter, projectRepositoryProvider.get());
        return adapter;
    }

    @CanIgnoreReturnValue
    private ImportWorker injectImportWorker(ImportWorker importWorker) {
        ImportWorker_MembersInjector.injectProjectRepository(importWorker, projectRepositoryProvider.get());
        ImportWorker_MembersInjector.injectFfmpegEngine(importWorker, ffmpegEngineProvider.get());
        // The same ImportQueue that FfmpegEngine, AutoFillEngine and MigrationEngine use.
        ImportWorker_MembersInjector.injectImportQueue(importWorker, importQueueProvider.get());
        return importWorker;
    }

    @CanIgnoreReturnValue
    private TimelineCalendarAdapter injectTimelineCalendarAdapter(TimelineCalendarAdapter adapter) {
        TimelineCalendarAdapter_MembersInjector.injectSnippetRepository(adapter, snippetRepositoryProvider.get());
        TimelineCalendarAdapter_MembersInjector.injectProjectRepository(adapter, projectRepositoryProvider.get());
        TimelineCalendarAdapter_MembersInjector.injectFfmpegEngine(adapter, ffmpegEngineProvider.get());
        // A new DateFormatter for each adapter. All the other members are shared, scoped
        // instances.
        TimelineCalendarAdapter_MembersInjector.injectDateFormatter(adapter, new DateFormatter());
        TimelineCalendarAdapter_MembersInjector.injectLocalMediaRepository(adapter, localMediaRepositoryProvider.get());
        TimelineCalendarAdapter_MembersInjector.injectAutoFillEngine(adapter, autoFillEngineProvider.get());
        TimelineCalendarAdapter_MembersInjector.injectUserRepository(adapter, userRepositoryProvider.get());
        return adapter;
    }

    @Override
    public DialogComponent dialogComponent() {
        // A new DialogComponentImpl on every call. It holds no state of its own and reads
        // everything from this component.
        return new DialogComponentImpl();
    }

    @Override
    public void inject(RetrofitException exception) {
        injectRetrofitException(exception);
    }

    @Override
    public void inject(MasherRenderer renderer) {
        injectMasherRenderer(renderer);
    }

    @Override
    public void inject(SnippetSortAdapter adapter) {
        injectSnippetSortAdapter(adapter);
    }

    @Override
    public void inject(BootReceiver receiver) {
        injectBootReceiver(receiver);
    }

    @Override
    public void inject(DayView dayView) {
        injectDayView(dayView);
    }

    @Override
    public void inject(MigrationEngineService service) {
        injectMigrationEngineService(service);
    }

    @Override
    public void inject(MediaCodecMashingEngine engine) {
        injectMediaCodecMashingEngine(engine);
    }

    @Override
    public void inject(FreestyleGridAdapter adapter) {
        injectFreestyleGridAdapter(adapter);
    }

    @Override
    public void inject(MashingEngineService service) {
        injectMashingEngineService(service);
    }

    @Override
    public void inject(FfmpegEngineService service) {
        injectFfmpegEngineService(service);
    }

    @Override
    public void inject(AudioMixer audioMixer) {
        injectAudioMixer(audioMixer);
    }

    @Override
    public void inject(AutoFillEngineService service) {
        injectAutoFillEngineService(service);
    }

    @Override
    public void inject(RemindersAlarmReceiver receiver) {
        injectRemindersAlarmReceiver(receiver);
    }

    @Override
    public ActivityComponent activityComponent(ActivityModule activityModule) {
        // Throws NullPointerException on a null module. Each call builds a new
        // ActivityComponentImpl with its own set of view-model providers.
        Preconditions.checkNotNull(activityModule);
        return new ActivityComponentImpl(activityModule);
    }

    @Override
    public void inject(SelectBackupProjectAdapter adapter) {
        injectSelectBackupProjectAdapter(adapter);
    }

    @Override
    public void inject(BackupTask backupTask) {
        injectBackupTask(backupTask);
    }

    @Override
    public void inject(FfmpegMashingEngine engine) {
        injectFfmpegMashingEngine(engine);
    }

    @Override
    public void inject(MashingEngineServiceNew mashingEngineServiceNew) {
        injectMashingEngineServiceNew(mashingEngineServiceNew);
    }

    @Override
    public void inject(VideoFrameExtractor extractor) {
        injectVideoFrameExtractor(extractor);
    }

    @Override
    public void inject(TimelineCalendarAdapter adapter) {
        injectTimelineCalendarAdapter(adapter);
    }

    @Override
    public void inject(PlayerRenderer renderer) {
        injectPlayerRenderer(renderer);
    }

    @Override
    public void inject(MainApplication application) {
        injectMainApplication(application);
    }

    @Override
    public void inject(MigrationProgressView progressView) {
        injectMigrationProgressView(progressView);
    }

    @Override
    public void inject(ProjectSelectionAdapter adapter) {
        injectProjectSelectionAdapter(adapter);
    }

    @Override
    public void inject(RestoreEngineService service) {
        injectRestoreEngineService(service);
    }

    @Override
    public void inject(ImportWorker importWorker) {
        injectImportWorker(importWorker);
    }

    /**
     * Only the Builder calls this. initialize runs last, after appModule is stored, and assigns
     * every provider field.
     */
    private AppComponentImpl(AppModule appModule, EngineModule apiModule, NetworkModule networkModule,
            RepositoryModule mainModule, GooglePhotosModule googlePhotosModule,
            GooglePhotosDatabaseModule googlePhotosDbModule) {
        this.appModule = appModule;
        initialize(appModule, apiModule, networkModule, mainModule, googlePhotosModule, googlePhotosDbModule);
    }

    @Override
    public void inject(DaySnippetsAdapter adapter) {}

    @Override
    public void inject(MasherSession masherSession) {}

    @Override
    public void inject(BackupEngineService service) {}

    /**
     * Injects dialogs from the application-level graph. There is nothing activity-specific here.
     */
    private final class DialogComponentImpl implements DialogComponent {
        @CanIgnoreReturnValue
        private CreateRemindersDialog injectCreateRemindersDialog(CreateRemindersDialog dialog) {
            // A new scheduler for each dialog.
            CreateRemindersDialog_MembersInjector.injectDailyRemindersScheduler(dialog,
                    AppComponentImpl.this.createDailyRemindersScheduler());
            return dialog;
        }

        @CanIgnoreReturnValue
        private RateDialog injectRateDialog(RateDialog rateDialog) {
            // The same scoped AppLifecycle held by MainApplication.
            RateDialog_MembersInjector.injectAppLifecycle(rateDialog, AppComponentImpl.this.appLifecycleProvider.get());
            return rateDialog;
        }

        @Override
        public void inject(RateDialog rateDialog) {
            injectRateDialog(rateDialog);
        }

        @Override
        public void inject(CreateRemindersDialog dialog) {
            injectCreateRemindersDialog(dialog);
        }
    }

    /**
     * One instance per activityComponent call. Its own providers are all unscoped, so view models
     * and presenters are built anew on each request. Any sharing comes from the application-level
     * scoped providers.
     */
    private final class ActivityComponentImpl implements ActivityComponent {
        private Provider<OurTeamModel> ourTeamModelProvider;
        private Provider<KickstarterBackersModel> kickstarterBackersModelProvider;
        private Provider<VerifyEmailModel> verifyEmailModelProvider;
        private Provider<RequestFeatureViewModel> requestFeatureViewModelProvider;
        private Provider<MusicFeatureModel> musicFeatureModelProvider;
        private Provider<MusicSelectionModel> musicSelectionModelProvider;
        private Provider<ArbitrarySelectionResultModel> arbitrarySelectionResultModelProvider;
        private Provider<TimelineSelectionModel> timelineSelectionModelProvider;
        private Provider<FreestyleSelectionModel> freestyleSelectionModelProvider;
        private Provider<MigrationModel> migrationModelProvider;
        private Provider<GoogleAuthModel> googleAuthModelProvider;
        private Provider<MediaPickerContainerModel> mediaPickerContainerModelProvider;
        private Provider<LocalMediaModel> localMediaModelProvider;
        private Provider<GooglePhotosLibraryRepo> googlePhotosLibraryRepoProvider;
        private Provider<GooglePhotosListModel> googlePhotosListModelProvider;
        private Provider<DayFragmentModel> dayFragmentModelProvider;
        private final ActivityModule activityModule;

        /**
         * Builds a new map and a new factory on every call. The map always refers to the same
         * provider fields of this instance.
         */
        private ViewModelFactory createViewModelFactory() {
            return new ViewModelFactory(getViewModelProviders());
        }

        /**
         * Each DashboardActivity injection gets a new presenter with its own TimeProvider. It
         * shares the scoped FfmpegMashingEngine and BackupManager.
         */
        private DashboardPresenter createDashboardPresenter() {
            return new DashboardPresenter(AppComponentImpl.this.projectRepositoryProvider.get(),
                    AppComponentImpl.this.ffmpegMashingEngineProvider.get(),
                    AppComponentImpl.this.backupManagerProvider.get(), new TimeProvider(),
                    AppComponentImpl.this.appPreferencesProvider.get());
        }

        private DayPagerPresenter createDayPagerPresenter() {
            return new DayPagerPresenter(AppComponentImpl.this.projectRepositoryProvider.get(),
                    AppComponentImpl.this.snippetRepositoryProvider.get(), AppComponentImpl.this.analyticsProvider.get());
        }

        private Map<Class<? extends ViewModel>, Provider<ViewModel>> getViewModelProviders() {
            // The expected size of 15 equals the number of entries. It is only a sizing hint, but
            // build() throws if the same class is put twice.
            return ImmutableMap.<Class<? extends ViewModel>, Provider<ViewModel>>builderWithExpectedSize(15)
                    .put(OurTeamModel.class, (Provider) ourTeamModelProvider)
                    .put(KickstarterBackersModel.class, (Provider) kickstarterBackersModelProvider)
                    .put(VerifyEmailModel.class, (Provider) verifyEmailModelProvider)
                    .put(RequestFeatureViewModel.class, (Provider) requestFeatureViewModelProvider)
                    .put(MusicFeatureModel.class, (Provider) musicFeatureModelProvider)
                    .put(MusicSelectionModel.class, (Provider) musicSelectionModelProvider)
                    .put(ArbitrarySelectionResultModel.class, (Provider) arbitrarySelectionResultModelProvider)
                    .put(TimelineSelectionModel.class, (Provider) timelineSelectionModelProvider)
                    .put(FreestyleSelectionModel.class, (Provider) freestyleSelectionModelProvider)
                    .put(MigrationModel.class, (Provider) migrationModelProvider)
                    .put(GoogleAuthModel.class, (Provider) googleAuthModelProvider)
                    .put(MediaPickerContainerModel.class, (Provider) mediaPickerContainerModelProvider)
                    .put(LocalMediaModel.class, (Provider) localMediaModelProvider)
                    .put(GooglePhotosListModel.class, (Provider) googlePhotosListModelProvider)
                    .put(DayFragmentModel.class, (Provider) dayFragmentModelProvider).build();
        }

        /**
         * Uses the FFmpeg-based mashing engine. The otherwise identical MashingPresenterNew uses
         * the MediaCodec one.
         */
        private MashingPresenter createMashingPresenter() {
            return new MashingPresenter(AppComponentImpl.this.analyticsProvider.get(),
                    AppComponentImpl.this.projectRepositoryProvider.get(),
                    AppComponentImpl.this.snippetRepositoryProvider.get(), AppComponentImpl.this.mashDaoProvider.get(),
                    AppComponentImpl.this.previewGeneratorProvider.get(),
                    AppComponentImpl.this.ffmpegMashingEngineProvider.get(),
                    AppComponentImpl.this.appPreferencesProvider.get(), AppComponentImpl.this.snippetDaoProvider.get(),
                    AppComponentImpl.this.featureRepositoryProvider.get());
        }

        /**
         * The same argument list as MashingPresenter, with the MediaCodec-based engine in place of
         * the FFmpeg one.
         */
        private MashingPresenterNew createMashingPresenterNew() {
            return new MashingPresenterNew(AppComponentImpl.this.analyticsProvider.get(),
                    AppComponentImpl.this.projectRepositoryProvider.get(),
                    AppComponentImpl.this.snippetRepositoryProvider.get(), AppComponentImpl.this.mashDaoProvider.get(),
                    AppComponentImpl.this.previewGeneratorProvider.get(),
                    AppComponentImpl.this.mediaCodecMashingEngineProvider.get(),
                    AppComponentImpl.this.appPreferencesProvider.get(), AppComponentImpl.this.snippetDaoProvider.get(),
                    AppComponentImpl.this.featureRepositoryProvider.get());
        }

        private PhotoSnippetCutPresenter createPhotoSnippetCutPresenter() {
            return new PhotoSnippetCutPresenter(AppComponentImpl.this.analyticsProvider.get(),
                    AppComponentImpl.this.databaseHelperProvider.get());
        }

        private LoadingDialog createLoadingDialog() {
            // The dialog is bound to the activity from this component's module, so fragments
            // injected through nested components get a dialog on their hosting activity. Each call
            // creates a new dialog.
            return new LoadingDialog(ActivityModule_ProvideActivityFactory.provideActivity(activityModule));
        }

        private ImportPresenter createImportPresenter() {
            return new ImportPresenter(AppComponentImpl.this.analyticsProvider.get(),
                    AppComponentImpl.this.projectRepositoryProvider.get(), AppComponentImpl.this.uriExtractorProvider.get(),
                    AppComponentImpl.this.localMediaRepositoryProvider.get());
        }

        private SnippetPlayerPresenter createSnippetPlayerPresenter() {
            return new SnippetPlayerPresenter(AppComponentImpl.this.analyticsProvider.get(),
                    AppComponentImpl.this.ffmpegEngineProvider.get(), AppComponentImpl.this.projectRepositoryProvider.get(),
                    AppComponentImpl.this.snippetDaoProvider.get(), AppComponentImpl.this.databaseHelperProvider.get(),
                    AppComponentImpl.this.snippetRepositoryProvider.get());
        }

        private ThemeHelper createThemeHelper() {
            return new ThemeHelper(AppComponentImpl.this.contextProvider.get(),
                    AppComponentImpl.this.appPreferencesProvider.get());
        }

        private SplashPresenter createSplashPresenter() {
            return new SplashPresenter(AppComponentImpl.this.analyticsProvider.get(),
                    AppComponentImpl.this.subscriptionHelperProvider.get(),
                    AppComponentImpl.this.appConfigServiceProvider.get());
        }

        private VideoSnippetCutPresenter createVideoSnippetCutPresenter() {
            return new VideoSnippetCutPresenter(AppComponentImpl.this.analyticsProvider.get(),
                    AppComponentImpl.this.videoCutEngineProvider.get(), AppComponentImpl.this.appPreferencesProvider.get(),
                    AppComponentImpl.this.projectRepositoryProvider.get());
        }

        /**
         * Runs after the enclosing component's constructor has finished, so every provider field
         * of the application component read here is already set. googlePhotosLibraryRepoProvider
         * must be assigned before googlePhotosListModelProvider, which receives it.
         */
        private void initialize(ActivityModule activityModule) {
            ourTeamModelProvider = OurTeamModel_Factory.create(AppComponentImpl.this.contentRepositoryProvider,
                    AppComponentImpl.this.analyticsProvider);
            kickstarterBackersModelProvider = KickstarterBackersModel_Factory.create(
                    AppComponentImpl.this.contentRepositoryProvider, AppComponentImpl.this.analyticsProvider);
            // VerifyEmailModel receives handlerProvider, which is unscoped. It gets a fresh
            // Handler on each get().
            verifyEmailModelProvider = VerifyEmailModel_Factory.create(AppComponentImpl.this.analyticsProvider,
                    AppComponentImpl.this.accountsServiceProvider, AppComponentImpl.this.backupManagerProvider,
                    AppComponentImpl.this.userRepositoryProvider, AppComponentImpl.this.handlerProvider);
            requestFeatureViewModelProvider = RequestFeatureViewModel_Factory.create(
                    AppComponentImpl.this.accountsServiceProvider, AppComponentImpl.this.userRepositoryProvider);
            musicFeatureModelProvider = MusicFeatureModel_Factory.create(AppComponentImpl.this.featureRepositoryProvider,
                    AppComponentImpl.this.musicAssetsRepositoryProvider, AppComponentImpl.this.appPreferencesProvider,
                    AppComponentImpl.this.appLifecycleProvider, AppComponentImpl.this.connectionLiveDataProvider);
            musicSelectionModelProvider = MusicSelectionModel_Factory.create(AppComponentImpl.this.userRepositoryProvider,
                    AppComponentImpl.this.musicAssetsRepositoryProvider, AppComponentImpl.this.contextProvider);
            arbitrarySelectionResultModelProvider = ArbitrarySelectionResultModel_Factory.create(
                    AppComponentImpl.this.projectRepositoryProvider);
            timelineSelectionModelProvider = TimelineSelectionModel_Factory.create(
                    AppComponentImpl.this.timelineSelectionHelperProvider);
            freestyleSelectionModelProvider = FreestyleSelectionModel_Factory.create(
                    AppComponentImpl.this.freestyleSelectionHelperProvider);
            migrationModelProvider = MigrationModel_Factory.create(AppComponentImpl.this.migrationEngineProvider,
                    AppComponentImpl.this.migrationLocalFolderParserProvider,
                    AppComponentImpl.this.migrationGDriveFolderParserProvider);
            googleAuthModelProvider = GoogleAuthModel_Factory.create(AppComponentImpl.this.googleAuthRepoProvider,
                    AppComponentImpl.this.appDispatchersProvider);
            mediaPickerContainerModelProvider = MediaPickerContainerModel_Factory.create(
                    AppComponentImpl.this.appPreferencesProvider, AppComponentImpl.this.mediaItemDownloadRepositoryProvider,
                    AppComponentImpl.this.googleAuthRepoProvider, AppComponentImpl.this.contextProvider);
            localMediaModelProvider = LocalMediaModel_Factory.create(AppComponentImpl.this.localMediaRepositoryProvider,
                    AppComponentImpl.this.appPreferencesProvider);
            // Unscoped. Each GooglePhotosListModel gets its own repository, and with it a new
            // DatabaseMediaItemCache over the shared MediaItemDao.
            googlePhotosLibraryRepoProvider = GooglePhotosLibraryRepo_Factory.create(
                    AppComponentImpl.this.databaseMediaItemCacheProvider, AppComponentImpl.this.googlePhotosClientProvider,
                    AppComponentImpl.this.appDispatchersProvider);
            googlePhotosListModelProvider = GooglePhotosListModel_Factory.create(AppComponentImpl.this.googleAuthRepoProvider,
                    googlePhotosLibraryRepoProvider, AppComponentImpl.this.appDispatchersProvider);
            dayFragmentModelProvider = DayFragmentModel_Factory.create(AppComponentImpl.this.ffmpegEngineProvider,
                    AppComponentImpl.this.projectRepositoryProvider, AppComponentImpl.this.snippetRepositoryProvider,
                    AppComponentImpl.this.snippetDaoProvider, AppComponentImpl.this.appPreferencesProvider,
                    AppComponentImpl.this.appDispatchersProvider);
        }

        @CanIgnoreReturnValue
        private ArbitrarySelectionContainerActivity injectArbitrarySelectionContainerActivity(
                ArbitrarySelectionContainerActivity activity) {
            ArbitrarySelectionContainerActivity_MembersInjector.injectViewModelFactory(activity, createViewModelFactory());
            return activity;
        }

        @CanIgnoreReturnValue
        private CalendarStoragePermissionActivity injectCalendarStoragePermissionActivity(
                CalendarStoragePermissionActivity activity) {
            CalendarStoragePermissionActivity_MembersInjector.injectLocalMediaRepository(activity,
                    AppComponentImpl.this.localMediaRepositoryProvider.get());
            return activity;
        }

        @CanIgnoreReturnValue
        private DashboardActivity injectDashboardActivity(DashboardActivity activity) {
            // The base-class members are set before the subclass members. The base class and the
            // subclass each receive their own LoadingDialog, so the activity holds two separate
            // dialog instances.
            BaseImportActivity_MembersInjector.injectLoadingDialog(activity, createLoadingDialog());
            BaseImportActivity_MembersInjector.injectImportPresenter(activity, createImportPresenter());
            BaseImportActivity_MembersInjector.injectThemeHelper(activity, createThemeHelper());
            DashboardActivity_MembersInjector.injectAppPreferences(activity, AppComponentImpl.this.appPreferencesProvider.get());
            DashboardActivity_MembersInjector.injectLoadingDialog(activity, createLoadingDialog());
            DashboardActivity_MembersInjector.injectPresenter(activity, createDashboardPresenter());
            // This calls the module method directly rather than going through a provider, so each
            // injection gets a new module result.
            DashboardActivity_MembersInjector.injectHandler(activity,
                    AppModule_ProvideHandlerFactory.provideHandler(AppComponentImpl.this.appModule));
            DashboardActivity_MembersInjector.injectAutoFillEngine(activity, AppComponentImpl.this.autoFillEngineProvider.get());
            DashboardActivity_MembersInjector.injectIntercomUtil(activity, AppComponentImpl.this.intercomUtilProvider.get());
            return activity;
        }

        @CanIgnoreReturnValue
        private DayPagerActivity injectDayPagerActivity(DayPagerActivity activity) {
            // The same base-class-first order as DashboardActivity, with two separate
            // LoadingDialogs.
            BaseImportActivity_MembersInjector.injectLoadingDialog(activity, createLoadingDialog());
            BaseImportActivity_MembersInjector.injectImportPresenter(activity, createImportPresenter());
            BaseImportActivity_MembersInjector.injectThemeHelper(activity, createThemeHelper());
            DayPagerActivity_MembersInjector.injectLoadingDialog(activity, createLoadingDialog());
            DayPagerActivity_MembersInjector.injectPresenter(activity, createDayPagerPresenter());
            return activity;
        }

        @CanIgnoreReturnValue
        private FreestyleDayActivity injectFreestyleDayActivity(FreestyleDayActivity activity) {
            // The base-class fields come first, then the subclass's own LoadingDialog.
            BaseImportActivity_MembersInjector.injectLoadingDialog(activity, createLoadingDialog());
            BaseImportActivity_MembersInjector.injectImportPresenter(activity, createImportPresenter());
            BaseImportActivity_MembersInjector.injectThemeHelper(activity, createThemeHelper());
            FreestyleDayActivity_MembersInjector.injectLoadingDialog(activity, createLoadingDialog());
            return activity;
        }

        @CanIgnoreReturnValue
        private KickstarterBackersActivity injectKickstarterBackersActivity(KickstarterBackersActivity activity) {
            KickstarterBackersActivity_MembersInjector.injectViewModelFactory(activity, createViewModelFactory());
            return activity;
        }

        @CanIgnoreReturnValue
        private MashingActivity injectMashingActivity(MashingActivity activity) {
            MashingActivity_MembersInjector.injectPresenter(activity, createMashingPresenter());
            MashingActivity_MembersInjector.injectLoadingDialog(activity, createLoadingDialog());
            // A new ViewModelFactory per injection, backed by this component's providers.
            MashingActivity_MembersInjector.injectViewModelFactory(activity, createViewModelFactory());
            return activity;
        }

        @CanIgnoreReturnValue
        private MashingActivityNew injectMashingActivityNew(MashingActivityNew mashingActivityNew) {
            MashingActivityNew_MembersInjector.injectPresenter(mashingActivityNew, createMashingPresenterNew());
            MashingActivityNew_MembersInjector.injectLoadingDialog(mashingActivityNew, createLoadingDialog());
            MashingActivityNew_MembersInjector.injectViewModelFactory(mashingActivityNew, createViewModelFactory());
            MashingActivityNew_MembersInjector.injectHandler(mashingActivityNew,
                    AppModule_ProvideHandlerFactory.provideHandler(AppComponentImpl.this.appModule));
            return mashingActivityNew;
        }

        @CanIgnoreReturnValue
        private MashingPreviewPlayer injectMashingPreviewPlayer(MashingPreviewPlayer player) {
            // Shares the scoped DecoderPool and MediaCodecCore with the mashing pipeline. The
            // Handler comes from a direct module call.
            MashingPreviewPlayer_MembersInjector.injectHandler(player,
                    AppModule_ProvideHandlerFactory.provideHandler(AppComponentImpl.this.appModule));
            MashingPreviewPlayer_MembersInjector.injectDatabaseHelper(player, AppComponentImpl.this.databaseHelperProvider.get());
            MashingPreviewPlayer_MembersInjector.injectSnippetDao(player, AppComponentImpl.this.snippetDaoProvider.get());
            MashingPreviewPlayer_MembersInjector.injectMashDao(player, AppComponentImpl.this.mashDaoProvider.get());
            MashingPreviewPlayer_MembersInjector.injectMediaCodecCore(player, AppComponentImpl.this.mediaCodecCoreProvider.get());
            MashingPreviewPlayer_MembersInjector.injectDecoderPool(player, AppComponentImpl.this.decoderPoolProvider.get());
            return player;
        }

        @CanIgnoreReturnValue
        private MashingPreviewPlayerForExoPlayer injectMashingPreviewPlayerForExoPlayer(
                MashingPreviewPlayerForExoPlayer player) {
            // The same scoped DAOs and MediaCodecCore as MashingPreviewPlayer, without a
            // DecoderPool or Handler.
            MashingPreviewPlayerForExoPlayer_MembersInjector.injectDatabaseHelper(player,
                    AppComponentImpl.this.databaseHelperProvider.get());
            MashingPreviewPlayerForExoPlayer_MembersInjector.injectSnippetDao(player,
                    AppComponentImpl.this.snippetDaoProvider.get());
            MashingPreviewPlayerForExoPlayer_MembersInjector.injectMashDao(player, AppComponentImpl.this.mashDaoProvider.get());
            MashingPreviewPlayerForExoPlayer_MembersInjector.injectMediaCodecCore(player,
                    AppComponentImpl.this.mediaCodecCoreProvider.get());
            return player;
        }

        @CanIgnoreReturnValue
        private MashingProgressActivity injectMashingProgressActivity(MashingProgressActivity activity) {
            // The shared FfmpegMashingEngine that MashingEngineService also holds.
            MashingProgressActivity_MembersInjector.injectMashingEngine(activity,
                    AppComponentImpl.this.ffmpegMashingEngineProvider.get());
            return activity;
        }

        @CanIgnoreReturnValue
        private MashingProgressNewActivity injectMashingProgressNewActivity(MashingProgressNewActivity activity) {
            // The shared MediaCodecMashingEngine that MashingEngineServiceNew also holds.
            MashingProgressNewActivity_MembersInjector.injectMashingEngine(activity,
                    AppComponentImpl.this.mediaCodecMashingEngineProvider.get());
            return activity;
        }

        @CanIgnoreReturnValue
        private MediaPickerContainerActivity injectMediaPickerContainerActivity(MediaPickerContainerActivity activity) {
            MediaPickerContainerActivity_MembersInjector.injectViewModelFactory(activity, createViewModelFactory());
            return activity;
        }

        @CanIgnoreReturnValue
        private MigrationActivity injectMigrationActivity(MigrationActivity activity) {
            MigrationActivity_MembersInjector.injectViewModelFactory(activity, createViewModelFactory());
            // A fresh TimeProvider per injection. The Handler also comes from a direct module
            // call.
            MigrationActivity_MembersInjector.injectTimeProvider(activity, new TimeProvider());
            MigrationActivity_MembersInjector.injectHandler(activity,
                    AppModule_ProvideHandlerFactory.provideHandler(AppComponentImpl.this.appModule));
            return activity;
        }

        @CanIgnoreReturnValue
        private OnboardingActivity injectOnboardingActivity(OnboardingActivity activity) {
            OnboardingActivity_MembersInjector.injectAppPreferences(activity,
                    AppComponentImpl.this.appPreferencesProvider.get());
            return activity;
        }

        @CanIgnoreReturnValue
        private OurTeamActivity injectOurTeamActivity(OurTeamActivity activity) {
            OurTeamActivity_MembersInjector.injectViewModelFactory(activity, createViewModelFactory());
            return activity;
        }

        @CanIgnoreReturnValue
        private PhotoSnippetCutActivity injectPhotoSnippetCutActivity(PhotoSnippetCutActivity activity) {
            PhotoSnippetCutActivity_MembersInjector.injectPresenter(activity, createPhotoSnippetCutPresenter());
            return activity;
        }

        @CanIgnoreReturnValue
        private PrivacyActivity injectPrivacyActivity(PrivacyActivity activity) {
            PrivacyActivity_MembersInjector.injectAppPreferences(activity, AppComponentImpl.this.appPreferencesProvider.get());
            return activity;
        }

        @CanIgnoreReturnValue
        private ProOfferAuthenticationActivity injectProOfferAuthenticationActivity(
                ProOfferAuthenticationActivity activity) {
            // The sign-in handler comes from this activity's module and is requested anew on each
            // injection.
            ProOfferAuthenticationActivity_MembersInjector.injectSignInHandler(activity,
                    ActivityModule_ProvideSignInHandlerFactory.provideSignInHandler(activityModule));
            return activity;
        }

        @CanIgnoreReturnValue
        private RequestFeatureActivity injectRequestFeatureActivity(RequestFeatureActivity activity) {
            RequestFeatureActivity_MembersInjector.injectViewModelFactory(activity, createViewModelFactory());
            RequestFeatureActivity_MembersInjector.injectLoadingDialog(activity, createLoadingDialog());
            return activity;
        }

        @CanIgnoreReturnValue
        private SettingsActivity injectSettingsActivity(SettingsActivity activity) {
            SettingsActivity_MembersInjector.injectSignInHandler(activity,
                    ActivityModule_ProvideSignInHandlerFactory.provideSignInHandler(activityModule));
            return activity;
        }

        @CanIgnoreReturnValue
        private SnippetPlayerActivity injectSnippetPlayerActivity(SnippetPlayerActivity activity) {
            SnippetPlayerActivity_MembersInjector.injectPresenter(activity, createSnippetPlayerPresenter());
            return activity;
        }

        @CanIgnoreReturnValue
        private SplashActivity injectSplashActivity(SplashActivity activity) {
            SplashActivity_MembersInjector.injectPresenter(activity, createSplashPresenter());
            SplashActivity_MembersInjector.injectAppPreferences(activity, AppComponentImpl.this.appPreferencesProvider.get());
            return activity;
        }

        @CanIgnoreReturnValue
        private TagboardActivity injectTagboardActivity(TagboardActivity activity) {
            TagboardActivity_MembersInjector.injectAppLifecycle(activity, AppComponentImpl.this.appLifecycleProvider.get());
            return activity;
        }

        @CanIgnoreReturnValue
        private VerifyEmailActivity injectVerifyEmailActivity(VerifyEmailActivity activity) {
            VerifyEmailActivity_MembersInjector.injectLoadingDialog(activity, createLoadingDialog());
            VerifyEmailActivity_MembersInjector.injectViewModelFactory(activity, createViewModelFactory());
            return activity;
        }

        @CanIgnoreReturnValue
        private VideoSnippetCutActivity injectVideoSnippetCutActivity(VideoSnippetCutActivity activity) {
            VideoSnippetCutActivity_MembersInjector.injectLoadingDialog(activity, createLoadingDialog());
            VideoSnippetCutActivity_MembersInjector.injectPresenter(activity, createVideoSnippetCutPresenter());
            VideoSnippetCutActivity_MembersInjector.injectVideoCutEngine(activity,
                    AppComponentImpl.this.videoCutEngineProvider.get());
            return activity;
        }

        @Override
        public void inject(FreestyleDayActivity activity) {
            injectFreestyleDayActivity(activity);
        }

        @Override
        public void inject(OnboardingActivity activity) {
            injectOnboardingActivity(activity);
        }

        @Override
        public void inject(MashingActivity activity) {
            injectMashingActivity(activity);
        }

        @Override
        public void inject(SplashActivity activity) {
            injectSplashActivity(activity);
        }

        @Override
        public void inject(CalendarStoragePermissionActivity activity) {
            injectCalendarStoragePermissionActivity(activity);
        }

        @Override
        public void inject(ArbitrarySelectionContainerActivity activity) {
            injectArbitrarySelectionContainerActivity(activity);
        }

        @Override
        public void inject(KickstarterBackersActivity activity) {
            injectKickstarterBackersActivity(activity);
        }

        @Override
        public void inject(SnippetPlayerActivity activity) {
            injectSnippetPlayerActivity(activity);
        }

        @Override
        public void inject(MashingActivityNew mashingActivityNew) {
            injectMashingActivityNew(mashingActivityNew);
        }

        @Override
        public void inject(DashboardActivity activity) {
            injectDashboardActivity(activity);
        }

        @Override
        public void inject(MashingPreviewPlayerForExoPlayer player) {
            injectMashingPreviewPlayerForExoPlayer(player);
        }

        @Override
        public void inject(MashingPreviewPlayer player) {
            injectMashingPreviewPlayer(player);
        }

        @Override
        public void inject(OurTeamActivity activity) {
            injectOurTeamActivity(activity);
        }

        @Override
        public void inject(PhotoSnippetCutActivity activity) {
            injectPhotoSnippetCutActivity(activity);
        }

        @Override
        public void inject(MediaPickerContainerActivity activity) {
            injectMediaPickerContainerActivity(activity);
        }

        @Override
        public void inject(PrivacyActivity activity) {
            injectPrivacyActivity(activity);
        }

        @Override
        public void inject(DayPagerActivity activity) {
            injectDayPagerActivity(activity);
        }

        @Override
        public void inject(VerifyEmailActivity activity) {
            injectVerifyEmailActivity(activity);
        }

        @Override
        public void inject(MashingProgressActivity activity) {
            injectMashingProgressActivity(activity);
        }

        @Override
        public void inject(MigrationActivity activity) {
            injectMigrationActivity(activity);
        }

        @Override
        public void inject(RequestFeatureActivity activity) {
            injectRequestFeatureActivity(activity);
        }

        @Override
        public void inject(TagboardActivity activity) {
            injectTagboardActivity(activity);
        }

        /**
         * Throws NullPointerException on a null module. Each call yields a new component bound to
         * the same activity module.
         */
        @Override
        public AuthFragmentComponent authFragmentComponent(AuthFragmentModule authFragmentModule) {
            Preconditions.checkNotNull(authFragmentModule);
            return new AuthFragmentComponentImpl(authFragmentModule);
        }

        @Override
        public void inject(VideoSnippetCutActivity activity) {
            injectVideoSnippetCutActivity(activity);
        }

        @Override
        public void inject(SettingsActivity activity) {
            injectSettingsActivity(activity);
        }

        @Override
        public void inject(ProOfferAuthenticationActivity activity) {
            injectProOfferAuthenticationActivity(activity);
        }

        @Override
        public void inject(MashingProgressNewActivity activity) {
            injectMashingProgressNewActivity(activity);
        }

        /**
         * Throws NullPointerException on a null module. The fragment component takes everything
         * from the enclosing activity and application components.
         */
        @Override
        public FragmentComponent fragmentComponent(FragmentModule fragmentModule) {
            Preconditions.checkNotNull(fragmentModule);
            return new FragmentComponentImpl(fragmentModule);
        }

        /**
         * The module is stored before initialize. Later calls such as createLoadingDialog, and the
         * nested components, read it.
         */
        private ActivityComponentImpl(ActivityModule activityModule) {
            this.activityModule = activityModule;
            initialize(activityModule);
        }

        @Override
        public void inject(ProYearlyScreenActivity activity) {}

        @Override
        public void inject(ProScreenActivity activity) {}

        @Override
        public void inject(DaySnippetsSortActivity activity) {}

        @Override
        public void inject(WhatsNewActivity activity) {}

        @Override
        public void inject(OnboardingSignInRevalidationActivity activity) {}

        @Override
        public void inject(JournalTimelineActivity activity) {}

        @Override
        public void inject(JournalActivity activity) {}

        /**
         * Injects the sign-in, sign-up and profile fragments. It combines its own
         * AuthFragmentModule with the activity from the enclosing ActivityComponentImpl.
         */
        private final class AuthFragmentComponentImpl implements AuthFragmentComponent {
            private final AuthFragmentModule authFragmentModule;

            private EditProfilePresenter createEditProfilePresenter() {
                return new EditProfilePresenter(AppComponentImpl.this.analyticsProvider.get(),
                        AppComponentImpl.this.accountsServiceProvider.get(), AppComponentImpl.this.userRepositoryProvider.get(),
                        AppComponentImpl.this.uriExtractorProvider.get());
            }

            /**
             * A new helper per injection, built from this component's module and the hosting
             * activity.
             */
            private SocialLoginHelper createSocialLoginHelper() {
                return AuthFragmentModule_ProvideSocialLoginHelperFactory.provideSocialLoginHelper(authFragmentModule,
                        ActivityModule_ProvideActivityFactory.provideActivity(ActivityComponentImpl.this.activityModule));
            }

            private OnboardingSignInPresenter createOnboardingSignInPresenter() {
                return new OnboardingSignInPresenter(AppComponentImpl.this.analyticsProvider.get(),
                        AppComponentImpl.this.sessionManagerProvider.get());
            }

            private OnboardingSignUpPresenter createOnboardingSignUpPresenter() {
                return new OnboardingSignUpPresenter(AppComponentImpl.this.analyticsProvider.get(),
                        AppComponentImpl.this.accountsServiceProvider.get(), AppComponentImpl.this.userRepositoryProvider.get());
            }

            @CanIgnoreReturnValue
            private EditProfileFragment injectEditProfileFragment(EditProfileFragment fragment) {
                // Dependencies are set in this order. Each presenter and helper is new, while
                // NetworkHelper is the shared scoped one.
                EditProfileFragment_MembersInjector.injectNetworkHelper(fragment,
                        AppComponentImpl.this.networkHelperProvider.get());
                EditProfileFragment_MembersInjector.injectSocialLoginHelper(fragment, createSocialLoginHelper());
                EditProfileFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                EditProfileFragment_MembersInjector.injectPresenter(fragment, createEditProfilePresenter());
                return fragment;
            }

            @CanIgnoreReturnValue
            private OnboardingSignInFragment injectOnboardingSignInFragment(OnboardingSignInFragment fragment) {
                OnboardingSignInFragment_MembersInjector.injectSocialLoginHelper(fragment, createSocialLoginHelper());
                OnboardingSignInFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                OnboardingSignInFragment_MembersInjector.injectPresenter(fragment, createOnboardingSignInPresenter());
                return fragment;
            }

            @CanIgnoreReturnValue
            private OnboardingSignUpWithEmailFragment injectOnboardingSignUpWithEmailFragment(
                    OnboardingSignUpWithEmailFragment fragment) {
                OnboardingSignUpWithEmailFragment_MembersInjector.injectSocialLoginHelper(fragment, createSocialLoginHelper());
                OnboardingSignUpWithEmailFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                OnboardingSignUpWithEmailFragment_MembersInjector.injectPresenter(fragment, createOnboardingSignUpPresenter());
                return fragment;
            }

            @Override
            public void inject(OnboardingSignInFragment fragment) {
                injectOnboardingSignInFragment(fragment);
            }

            @Override
            public void inject(EditProfileFragment fragment) {
                injectEditProfileFragment(fragment);
            }

            @Override
            public void inject(OnboardingSignUpWithEmailFragment fragment) {
                injectOnboardingSignUpWithEmailFragment(fragment);
            }

            private AuthFragmentComponentImpl(AuthFragmentModule authFragmentModule) {
                this.authFragmentModule = authFragmentModule;
            }
        }

        /**
         * Has no providers of its own. Presenters are built per injection from the
         * application-level scoped objects, and dialogs and view-model factories come from the
         * enclosing activity component.
         */
        private final class FragmentComponentImpl implements FragmentComponent {
            @CanIgnoreReturnValue
            private JournalExportDialogFragment injectJournalExportDialogFragment(JournalExportDialogFragment fragment) {
                JournalExportDialogFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                JournalExportDialogFragment_MembersInjector.injectPresenter(fragment, createJournalExportPresenter());
                return fragment;
            }

            @CanIgnoreReturnValue
            private JournalFragment injectJournalFragment(JournalFragment fragment) {
                JournalFragment_MembersInjector.injectPresenter(fragment, createJournalPresenter());
                return fragment;
            }

            @CanIgnoreReturnValue
            private JournalTimelineFragment injectJournalTimelineFragment(JournalTimelineFragment fragment) {
                JournalTimelineFragment_MembersInjector.injectPresenter(fragment, createJournalTimelinePresenter());
                return fragment;
            }

            @CanIgnoreReturnValue
            private LibrarySourceSelectionFragment injectLibrarySourceSelectionFragment(
                    LibrarySourceSelectionFragment fragment) {
                LibrarySourceSelectionFragment_MembersInjector.injectViewModelFactory(fragment,
                        ActivityComponentImpl.this.createViewModelFactory());
                return fragment;
            }

            @CanIgnoreReturnValue
            private LocalMediaPickerFragment injectLocalMediaPickerFragment(LocalMediaPickerFragment fragment) {
                // Base-class fields come first, then LocalMediaPickerFragment's own.
                BaseViewModelFragment_MembersInjector.injectViewModelFactory(fragment,
                        ActivityComponentImpl.this.createViewModelFactory());
                LocalMediaPickerFragment_MembersInjector.injectLocalMediaRepository(fragment,
                        AppComponentImpl.this.localMediaRepositoryProvider.get());
                LocalMediaPickerFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                return fragment;
            }

            @CanIgnoreReturnValue
            private MashingControlsFragment injectMashingControlsFragment(MashingControlsFragment fragment) {
                MashingControlsFragment_MembersInjector.injectViewModelFactory(fragment,
                        ActivityComponentImpl.this.createViewModelFactory());
                return fragment;
            }

            @CanIgnoreReturnValue
            private MashingControlsFragmentNew injectMashingControlsFragmentNew(
                    MashingControlsFragmentNew mashingControlsFragmentNew) {
                MashingControlsFragmentNew_MembersInjector.injectViewModelFactory(mashingControlsFragmentNew,
                        ActivityComponentImpl.this.createViewModelFactory());
                return mashingControlsFragmentNew;
            }

            @CanIgnoreReturnValue
            private MashingPreviewPlayerFragment injectMashingPreviewPlayerFragment(MashingPreviewPlayerFragment fragment) {
                // The presenter is set last, after the scoped DAOs, the shared PreviewCache and a
                // Handler from a direct module call.
                MashingPreviewPlayerFragment_MembersInjector.injectProjectRepository(fragment,
                        AppComponentImpl.this.projectRepositoryProvider.get());
                MashingPreviewPlayerFragment_MembersInjector.injectDatabaseHelper(fragment,
                        AppComponentImpl.this.databaseHelperProvider.get());
                MashingPreviewPlayerFragment_MembersInjector.injectSnippetDao(fragment,
                        AppComponentImpl.this.snippetDaoProvider.get());
                MashingPreviewPlayerFragment_MembersInjector.injectMashDao(fragment,
                        AppComponentImpl.this.mashDaoProvider.get());
                MashingPreviewPlayerFragment_MembersInjector.injectPreviewCache(fragment,
                        AppComponentImpl.this.previewCacheProvider.get());
                MashingPreviewPlayerFragment_MembersInjector.injectAnalytics(fragment,
                        AppComponentImpl.this.analyticsProvider.get());
                MashingPreviewPlayerFragment_MembersInjector.injectHandler(fragment,
                        AppModule_ProvideHandlerFactory.provideHandler(AppComponentImpl.this.appModule));
                MashingPreviewPlayerFragment_MembersInjector.injectPresenter(fragment, createMashingPreviewPresenter());
                return fragment;
            }

            @CanIgnoreReturnValue
            private MashingPreviewPlayerMediaCodecFragment injectMashingPreviewPlayerMediaCodecFragment(
                    MashingPreviewPlayerMediaCodecFragment fragment) {
                MashingPreviewPlayerMediaCodecFragment_MembersInjector.injectMashDao(fragment,
                        AppComponentImpl.this.mashDaoProvider.get());
                MashingPreviewPlayerMediaCodecFragment_MembersInjector.injectAnalytics(fragment,
                        AppComponentImpl.this.analyticsProvider.get());
                MashingPreviewPlayerMediaCodecFragment_MembersInjector.injectPresenter(fragment,
                        createMashingPreviewPresenter());
                MashingPreviewPlayerMediaCodecFragment_MembersInjector.injectHandler(fragment,
                        AppModule_ProvideHandlerFactory.provideHandler(AppComponentImpl.this.appModule));
                return fragment;
            }

            @CanIgnoreReturnValue
            private MusicLoadingFragment injectMusicLoadingFragment(MusicLoadingFragment fragment) {
                MusicLoadingFragment_MembersInjector.injectViewModelFactory(fragment,
                        ActivityComponentImpl.this.createViewModelFactory());
                return fragment;
            }

            @CanIgnoreReturnValue
            private MusicSelectionParentFragment injectMusicSelectionParentFragment(MusicSelectionParentFragment fragment) {
                MusicSelectionParentFragment_MembersInjector.injectViewModelFactory(fragment,
                        ActivityComponentImpl.this.createViewModelFactory());
                return fragment;
            }

            @CanIgnoreReturnValue
            private MusicSelectionParentFragmentNew injectMusicSelectionParentFragmentNew(
                    MusicSelectionParentFragmentNew musicSelectionParentFragmentNew) {
                MusicSelectionParentFragmentNew_MembersInjector.injectViewModelFactory(musicSelectionParentFragmentNew,
                        ActivityComponentImpl.this.createViewModelFactory());
                return musicSelectionParentFragmentNew;
            }

            @CanIgnoreReturnValue
            private MusicSelectionSongsFragment injectMusicSelectionSongsFragment(MusicSelectionSongsFragment fragment) {
                MusicSelectionSongsFragment_MembersInjector.injectViewModelFactory(fragment,
                        ActivityComponentImpl.this.createViewModelFactory());
                return fragment;
            }

            @CanIgnoreReturnValue
            private MusicSelectionSongsFragmentNew injectMusicSelectionSongsFragmentNew(
                    MusicSelectionSongsFragmentNew musicSelectionSongsFragmentNew) {
                MusicSelectionSongsFragmentNew_MembersInjector.injectViewModelFactory(musicSelectionSongsFragmentNew,
                        ActivityComponentImpl.this.createViewModelFactory());
                return musicSelectionSongsFragmentNew;
            }

            @CanIgnoreReturnValue
            private OnboardingCreateAccountFragment injectOnboardingCreateAccountFragment(
                    OnboardingCreateAccountFragment fragment) {
                OnboardingCreateAccountFragment_MembersInjector.injectPresenter(fragment,
                        createOnboardingCreateAccountPresenter());
                OnboardingCreateAccountFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                return fragment;
            }

            @CanIgnoreReturnValue
            private ProScreenFragment injectProScreenFragment(ProScreenFragment fragment) {
                // billingProcessor is unscoped, so each fragment gets a new processor.
                ProScreenFragment_MembersInjector.injectBillingProcessor(fragment, AppComponentImpl.this.billingProcessor());
                ProScreenFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                return fragment;
            }

            @CanIgnoreReturnValue
            private ProYearlyScreenFragment injectProYearlyScreenFragment(ProYearlyScreenFragment fragment) {
                // As with ProScreenFragment, each injection gets a new processor.
                ProYearlyScreenFragment_MembersInjector.injectBillingYearlyProcessor(fragment,
                        AppComponentImpl.this.billingYearlyProcessor());
                ProYearlyScreenFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                return fragment;
            }

            @CanIgnoreReturnValue
            private ProfileInfoFragment injectProfileInfoFragment(ProfileInfoFragment fragment) {
                ProfileInfoFragment_MembersInjector.injectNetworkHelper(fragment,
                        AppComponentImpl.this.networkHelperProvider.get());
                ProfileInfoFragment_MembersInjector.injectSessionManager(fragment,
                        AppComponentImpl.this.sessionManagerProvider.get());
                ProfileInfoFragment_MembersInjector.injectPresenter(fragment, createProfileInfoPresenter());
                ProfileInfoFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                return fragment;
            }

            @CanIgnoreReturnValue
            private ProjectSelectionFragment injectProjectSelectionFragment(ProjectSelectionFragment fragment) {
                ProjectSelectionFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                ProjectSelectionFragment_MembersInjector.injectPresenter(fragment, createProjectSelectionPresenter());
                return fragment;
            }

            @CanIgnoreReturnValue
            private RecentBackupsFragment injectRecentBackupsFragment(RecentBackupsFragment fragment) {
                RecentBackupsFragment_MembersInjector.injectPresenter(fragment, createRecentBackupsPresenter());
                RecentBackupsFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                return fragment;
            }

            @CanIgnoreReturnValue
            private ReplaceSnippetDialogFragment injectReplaceSnippetDialogFragment(ReplaceSnippetDialogFragment fragment) {
                ReplaceSnippetDialogFragment_MembersInjector.injectSnippetRepository(fragment,
                        AppComponentImpl.this.snippetRepositoryProvider.get());
                return fragment;
            }

            private BackupAndRestorePresenter createBackupAndRestorePresenter() {
                return new BackupAndRestorePresenter(AppComponentImpl.this.projectRepositoryProvider.get(),
                        AppComponentImpl.this.snippetRepositoryProvider.get(),
                        AppComponentImpl.this.appLifecycleProvider.get(), AppComponentImpl.this.backupManagerProvider.get());
            }

            @CanIgnoreReturnValue
            private RestoreSnapshotPresenter injectRestoreSnapshotPresenter(RestoreSnapshotPresenter presenter) {
                RestoreSnapshotPresenter_MembersInjector.injectDatabaseHelper(presenter,
                        AppComponentImpl.this.databaseHelperProvider.get());
                RestoreSnapshotPresenter_MembersInjector.injectProjectRepository(presenter,
                        AppComponentImpl.this.projectRepositoryProvider.get());
                RestoreSnapshotPresenter_MembersInjector.injectContext(presenter, AppComponentImpl.this.contextProvider.get());
                RestoreSnapshotPresenter_MembersInjector.injectRestoreService(presenter,
                        AppComponentImpl.this.restoreServiceProvider.get());
                RestoreSnapshotPresenter_MembersInjector.injectAppPreferences(presenter,
                        AppComponentImpl.this.appPreferencesProvider.get());
                RestoreSnapshotPresenter_MembersInjector.injectAnalytics(presenter,
                        AppComponentImpl.this.analyticsProvider.get());
                RestoreSnapshotPresenter_MembersInjector.injectBackupManager(presenter,
                        AppComponentImpl.this.backupManagerProvider.get());
                return presenter;
            }

            private ChangePasswordPresenter createChangePasswordPresenter() {
                return new ChangePasswordPresenter(AppComponentImpl.this.analyticsProvider.get(),
                        AppComponentImpl.this.accountsServiceProvider.get());
            }

            @CanIgnoreReturnValue
            private RestoreSnapshotFragment injectRestoreSnapshotFragment(RestoreSnapshotFragment fragment) {
                RestoreSnapshotFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                RestoreSnapshotFragment_MembersInjector.injectPresenter(fragment, createRestoreSnapshotPresenter());
                return fragment;
            }

            private ChooseDatesPresenter createChooseDatesPresenter() {
                // The context goes through the constructor and the snippet repository is set
                // afterwards. The repository is therefore still null while the constructor runs.
                // ChooseDatesParentFragment and ChooseDatesParentFragmentNew each get a separate
                // presenter.
                ChooseDatesPresenter presenter = ChooseDatesPresenter_Factory.newInstance(
                        AppComponentImpl.this.contextProvider.get());
                injectChooseDatesPresenter(presenter);
                return presenter;
            }

            @CanIgnoreReturnValue
            private SelectBackupProjectDialogFragment injectSelectBackupProjectDialogFragment(
                    SelectBackupProjectDialogFragment fragment) {
                SelectBackupProjectDialogFragment_MembersInjector.injectPresenter(fragment,
                        createSelectBackupProjectPresenter());
                SelectBackupProjectDialogFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                return fragment;
            }

            private DailyRemindersPresenter createDailyRemindersPresenter() {
                return new DailyRemindersPresenter(AppComponentImpl.this.appPreferencesProvider.get(),
                        AppComponentImpl.this.createDailyRemindersScheduler());
            }

            @CanIgnoreReturnValue
            private SettingsCreateAccountFragment injectSettingsCreateAccountFragment(SettingsCreateAccountFragment fragment) {
                SettingsCreateAccountFragment_MembersInjector.injectPresenter(fragment,
                        createSettingsCreateAccountPresenter());
                SettingsCreateAccountFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                // The sign-in handler comes from the enclosing activity's module, not from this
                // fragment component.
                SettingsCreateAccountFragment_MembersInjector.injectSignInHandler(fragment,
                        ActivityModule_ProvideSignInHandlerFactory.provideSignInHandler(
                                ActivityComponentImpl.this.activityModule));
                return fragment;
            }

            private FreestyleDayPresenter createFreestyleDayPresenter() {
                return new FreestyleDayPresenter(AppComponentImpl.this.ffmpegEngineProvider.get(),
                        AppComponentImpl.this.projectRepositoryProvider.get(),
                        AppComponentImpl.this.snippetRepositoryProvider.get(), AppComponentImpl.this.snippetDaoProvider.get(),
                        AppComponentImpl.this.analyticsProvider.get(), AppComponentImpl.this.appPreferencesProvider.get());
            }

            @CanIgnoreReturnValue
            private SettingsFragment injectSettingsFragment(SettingsFragment fragment) {
                SettingsFragment_MembersInjector.injectNetworkHelper(fragment, AppComponentImpl.this.networkHelperProvider.get());
                SettingsFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                SettingsFragment_MembersInjector.injectPresenter(fragment, createSettingsPresenter());
                SettingsFragment_MembersInjector.injectIntercomUtil(fragment, AppComponentImpl.this.intercomUtilProvider.get());
                SettingsFragment_MembersInjector.injectAppPreferences(fragment,
                        AppComponentImpl.this.appPreferencesProvider.get());
                return fragment;
            }

            private JournalExportPresenter createJournalExportPresenter() {
                return new JournalExportPresenter(AppComponentImpl.this.analyticsProvider.get(),
                        AppComponentImpl.this.journalExporterProvider.get(),
                        AppComponentImpl.this.projectRepositoryProvider.get());
            }

            @CanIgnoreReturnValue
            private TimelineArbitrarySelectionFragment injectTimelineArbitrarySelectionFragment(
                    TimelineArbitrarySelectionFragment fragment) {
                BaseViewModelFragment_MembersInjector.injectViewModelFactory(fragment,
                        ActivityComponentImpl.this.createViewModelFactory());
                return fragment;
            }

            private JournalPresenter createJournalPresenter() {
                return new JournalPresenter(AppComponentImpl.this.projectRepositoryProvider.get(),
                        AppComponentImpl.this.snippetRepositoryProvider.get(), AppComponentImpl.this.snippetDaoProvider.get(),
                        AppComponentImpl.this.appConfigServiceProvider.get());
            }

            @CanIgnoreReturnValue
            private TimelineCalendarFragment injectTimelineCalendarFragment(TimelineCalendarFragment fragment) {
                TimelineCalendarFragment_MembersInjector.injectPresenter(fragment, createTimelineCalendarPresenter());
                return fragment;
            }

            private JournalTimelinePresenter createJournalTimelinePresenter() {
                return new JournalTimelinePresenter(AppComponentImpl.this.projectRepositoryProvider.get(),
                        AppComponentImpl.this.snippetRepositoryProvider.get(),
                        AppComponentImpl.this.appConfigServiceProvider.get());
            }

            @CanIgnoreReturnValue
            private UnsupportedItemWarningDialog injectUnsupportedItemWarningDialog(UnsupportedItemWarningDialog dialog) {
                UnsupportedItemWarningDialog_MembersInjector.injectAppPreferences(dialog,
                        AppComponentImpl.this.appPreferencesProvider.get());
                return dialog;
            }

            /**
             * Uses createDialogManager, so each presenter gets its own DialogManager instead of
             * the one FfmpegEngine holds.
             */
            private MashingPreviewPresenter createMashingPreviewPresenter() {
                return new MashingPreviewPresenter(AppComponentImpl.this.snippetDaoProvider.get(),
                        AppComponentImpl.this.databaseHelperProvider.get(),
                        AppComponentImpl.this.musicAssetsRepositoryProvider.get(),
                        AppComponentImpl.this.appPreferencesProvider.get(), AppComponentImpl.this.createDialogManager());
            }

            @CanIgnoreReturnValue
            private VideoCutFragment injectVideoCutFragment(VideoCutFragment fragment) {
                VideoCutFragment_MembersInjector.injectVideoCutEngine(fragment,
                        AppComponentImpl.this.videoCutEngineProvider.get());
                return fragment;
            }

            private OnboardingCreateAccountPresenter createOnboardingCreateAccountPresenter() {
                return new OnboardingCreateAccountPresenter(AppComponentImpl.this.analyticsProvider.get(),
                        AppComponentImpl.this.sessionManagerProvider.get());
            }

            @CanIgnoreReturnValue
            private VideoCutPreviewFragment injectVideoCutPreviewFragment(VideoCutPreviewFragment fragment) {
                VideoCutPreviewFragment_MembersInjector.injectVideoCutEngine(fragment,
                        AppComponentImpl.this.videoCutEngineProvider.get());
                return fragment;
            }

            private ProfileInfoPresenter createProfileInfoPresenter() {
                return new ProfileInfoPresenter(AppComponentImpl.this.analyticsProvider.get(),
                        AppComponentImpl.this.sessionManagerProvider.get(), AppComponentImpl.this.accountsServiceProvider.get(),
                        AppComponentImpl.this.projectRepositoryProvider.get());
            }

            private ProjectSelectionPresenter createProjectSelectionPresenter() {
                return new ProjectSelectionPresenter(AppComponentImpl.this.analyticsProvider.get(),
                        AppComponentImpl.this.projectRepositoryProvider.get(),
                        AppComponentImpl.this.appPreferencesProvider.get(), AppComponentImpl.this.backupManagerProvider.get());
            }

            private RecentBackupsPresenter createRecentBackupsPresenter() {
                return new RecentBackupsPresenter(AppComponentImpl.this.analyticsProvider.get(),
                        AppComponentImpl.this.restoreServiceProvider.get());
            }

            private RestoreSnapshotPresenter createRestoreSnapshotPresenter() {
                // Built with no arguments. Every dependency arrives through field injection
                // afterwards, so none of them is available during construction.
                RestoreSnapshotPresenter presenter = RestoreSnapshotPresenter_Factory.newInstance();
                injectRestoreSnapshotPresenter(presenter);
                return presenter;
            }

            private SelectBackupProjectPresenter createSelectBackupProjectPresenter() {
                return new SelectBackupProjectPresenter(AppComponentImpl.this.analyticsProvider.get(),
                        AppComponentImpl.this.projectRepositoryProvider.get(),
                        AppComponentImpl.this.snippetRepositoryProvider.get(),
                        AppComponentImpl.this.appPreferencesProvider.get(), AppComponentImpl.this.appLifecycleProvider.get(),
                        AppComponentImpl.this.backupManagerProvider.get());
            }

            private SettingsCreateAccountPresenter createSettingsCreateAccountPresenter() {
                return new SettingsCreateAccountPresenter(AppComponentImpl.this.analyticsProvider.get(),
                        AppComponentImpl.this.sessionManagerProvider.get(), AppComponentImpl.this.userRepositoryProvider.get());
            }

            private SettingsPresenter createSettingsPresenter() {
                return new SettingsPresenter(AppComponentImpl.this.intercomUtilProvider.get(),
                        AppComponentImpl.this.userRepositoryProvider.get());
            }

            private TimelineCalendarPresenter createTimelineCalendarPresenter() {
                // A new DateFormatter for each presenter. The repository and AutoFillEngine are
                // the shared scoped ones.
                return new TimelineCalendarPresenter(new DateFormatter(), AppComponentImpl.this.snippetRepositoryProvider.get(),
                        AppComponentImpl.this.localMediaRepositoryProvider.get(),
                        AppComponentImpl.this.autoFillEngineProvider.get());
            }

            @CanIgnoreReturnValue
            private BackupAndRestoreFragment injectBackupAndRestoreFragment(BackupAndRestoreFragment fragment) {
                BackupAndRestoreFragment_MembersInjector.injectNetworkHelper(fragment,
                        AppComponentImpl.this.networkHelperProvider.get());
                BackupAndRestoreFragment_MembersInjector.injectPresenter(fragment, createBackupAndRestorePresenter());
                return fragment;
            }

            @CanIgnoreReturnValue
            private ChangePasswordFragment injectChangePasswordFragment(ChangePasswordFragment fragment) {
                ChangePasswordFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                ChangePasswordFragment_MembersInjector.injectPresenter(fragment, createChangePasswordPresenter());
                return fragment;
            }

            @CanIgnoreReturnValue
            private ChooseDatesPresenter injectChooseDatesPresenter(ChooseDatesPresenter presenter) {
                ChooseDatesPresenter_MembersInjector.injectSnippetRepository(presenter,
                        AppComponentImpl.this.snippetRepositoryProvider.get());
                return presenter;
            }

            @CanIgnoreReturnValue
            private ChooseDatesParentFragment injectChooseDatesParentFragment(ChooseDatesParentFragment fragment) {
                ChooseDatesParentFragment_MembersInjector.injectPresenter(fragment, createChooseDatesPresenter());
                return fragment;
            }

            @CanIgnoreReturnValue
            private ChooseDatesParentFragmentNew injectChooseDatesParentFragmentNew(
                    ChooseDatesParentFragmentNew chooseDatesParentFragmentNew) {
                ChooseDatesParentFragmentNew_MembersInjector.injectPresenter(chooseDatesParentFragmentNew,
                        createChooseDatesPresenter());
                return chooseDatesParentFragmentNew;
            }

            @CanIgnoreReturnValue
            private ConnectGooglePhotosDialog injectConnectGooglePhotosDialog(ConnectGooglePhotosDialog dialog) {
                // The GoogleSignInClient here is the same scoped instance GoogleAuthRepo uses, so
                // the dialog and the auth repository work with one client.
                ConnectGooglePhotosDialog_MembersInjector.injectViewModelFactory(dialog,
                        ActivityComponentImpl.this.createViewModelFactory());
                ConnectGooglePhotosDialog_MembersInjector.injectGoogleSignInClient(dialog,
                        AppComponentImpl.this.googleSignInClientProvider.get());
                return dialog;
            }

            @CanIgnoreReturnValue
            private DailyRemindersFragment injectDailyRemindersFragment(DailyRemindersFragment fragment) {
                DailyRemindersFragment_MembersInjector.injectPresenter(fragment, createDailyRemindersPresenter());
                return fragment;
            }

            @CanIgnoreReturnValue
            private DayFragment injectDayFragment(DayFragment fragment) {
                // The Handler comes from a direct module call. The LoadingDialog is bound to the
                // hosting activity.
                DayFragment_MembersInjector.injectLoadingDialog(fragment, ActivityComponentImpl.this.createLoadingDialog());
                DayFragment_MembersInjector.injectAppPreferences(fragment, AppComponentImpl.this.appPreferencesProvider.get());
                DayFragment_MembersInjector.injectViewModelFactory(fragment,
                        ActivityComponentImpl.this.createViewModelFactory());
                DayFragment_MembersInjector.injectHandler(fragment,
                        AppModule_ProvideHandlerFactory.provideHandler(AppComponentImpl.this.appModule));
                return fragment;
            }

            @CanIgnoreReturnValue
            private DeleteProjectDialogFragment injectDeleteProjectDialogFragment(DeleteProjectDialogFragment fragment) {
                DeleteProjectDialogFragment_MembersInjector.injectProjectRepository(fragment,
                        AppComponentImpl.this.projectRepositoryProvider.get());
                return fragment;
            }

            @CanIgnoreReturnValue
            private FreestyleArbitrarySelectionFragment injectFreestyleArbitrarySelectionFragment(
                    FreestyleArbitrarySelectionFragment fragment) {
                BaseViewModelFragment_MembersInjector.injectViewModelFactory(fragment,
                        ActivityComponentImpl.this.createViewModelFactory());
                return fragment;
            }

            @CanIgnoreReturnValue
            private FreestyleDayFragment injectFreestyleDayFragment(FreestyleDayFragment fragment) {
                FreestyleDayFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                FreestyleDayFragment_MembersInjector.injectPresenter(fragment, createFreestyleDayPresenter());
                return fragment;
            }

            @CanIgnoreReturnValue
            private FreestyleGridFragment injectFreestyleGridFragment(FreestyleGridFragment fragment) {
                FreestyleGridFragment_MembersInjector.injectLoadingDialog(fragment,
                        ActivityComponentImpl.this.createLoadingDialog());
                return fragment;
            }

            @CanIgnoreReturnValue
            private GooglePhotosListFragment injectGooglePhotosListFragment(GooglePhotosListFragment fragment) {
                BaseViewModelFragment_MembersInjector.injectViewModelFactory(fragment,
                        ActivityComponentImpl.this.createViewModelFactory());
                return fragment;
            }

            @Override
            public void inject(FreestyleGridFragment fragment) {
                injectFreestyleGridFragment(fragment);
            }

            @Override
            public void inject(ProfileInfoFragment fragment) {
                injectProfileInfoFragment(fragment);
            }

            @Override
            public void inject(SettingsCreateAccountFragment fragment) {
                injectSettingsCreateAccountFragment(fragment);
            }

            @Override
            public void inject(UnsupportedItemWarningDialog dialog) {
                injectUnsupportedItemWarningDialog(dialog);
            }

            @Override
            public void inject(SelectBackupProjectDialogFragment fragment) {
                injectSelectBackupProjectDialogFragment(fragment);
            }

            @Override
            public void inject(ConnectGooglePhotosDialog dialog) {
                injectConnectGooglePhotosDialog(dialog);
            }

            @Override
            public void inject(VideoCutFragment fragment) {
                injectVideoCutFragment(fragment);
            }

            @Override
            public void inject(OnboardingCreateAccountFragment fragment) {
                injectOnboardingCreateAccountFragment(fragment);
            }

            @Override
            public void inject(LibrarySourceSelectionFragment fragment) {
                injectLibrarySourceSelectionFragment(fragment);
            }

            @Override
            public void inject(BackupAndRestoreFragment fragment) {
                injectBackupAndRestoreFragment(fragment);
            }

            @Override
            public void inject(MusicSelectionSongsFragmentNew musicSelectionSongsFragmentNew) {
                injectMusicSelectionSongsFragmentNew(musicSelectionSongsFragmentNew);
            }

            @Override
            public void inject(ReplaceSnippetDialogFragment fragment) {
                injectReplaceSnippetDialogFragment(fragment);
            }

            @Override
            public void inject(ChangePasswordFragment fragment) {
                injectChangePasswordFragment(fragment);
            }

            @Override
            public void inject(MusicSelectionSongsFragment fragment) {
                injectMusicSelectionSongsFragment(fragment);
            }

            @Override
            public void inject(MusicSelectionParentFragment fragment) {
                injectMusicSelectionParentFragment(fragment);
            }

            @Override
            public void inject(ChooseDatesParentFragment fragment) {
                injectChooseDatesParentFragment(fragment);
            }

            @Override
            public void inject(TimelineArbitrarySelectionFragment fragment) {
                injectTimelineArbitrarySelectionFragment(fragment);
            }

            @Override
            public void inject(RecentBackupsFragment fragment) {
                injectRecentBackupsFragment(fragment);
            }

            @Override
            public void inject(ProjectSelectionFragment fragment) {
                injectProjectSelectionFragment(fragment);
            }

            @Override
            public void inject(JournalTimelineFragment fragment) {
                injectJournalTimelineFragment(fragment);
            }

            @Override
            public void inject(TimelineCalendarFragment fragment) {
                injectTimelineCalendarFragment(fragment);
            }

            @Override
            public void inject(MashingControlsFragment fragment) {
                injectMashingControlsFragment(fragment);
            }

            @Override
            public void inject(SettingsFragment fragment) {
                injectSettingsFragment(fragment);
            }

            @Override
            public void inject(MashingPreviewPlayerFragment fragment) {
                injectMashingPreviewPlayerFragment(fragment);
            }

            @Override
            public void inject(FreestyleArbitrarySelectionFragment fragment) {
                injectFreestyleArbitrarySelectionFragment(fragment);
            }

            @Override
            public void inject(ChooseDatesParentFragmentNew chooseDatesParentFragmentNew) {
                injectChooseDatesParentFragmentNew(chooseDatesParentFragmentNew);
            }

            @Override
            public void inject(JournalFragment fragment) {
                injectJournalFragment(fragment);
            }

            @Override
            public void inject(VideoCutPreviewFragment fragment) {
                injectVideoCutPreviewFragment(fragment);
            }

            @Override
            public void inject(RestoreSnapshotFragment fragment) {
                injectRestoreSnapshotFragment(fragment);
            }

            @Override
            public void inject(DeleteProjectDialogFragment fragment) {
                injectDeleteProjectDialogFragment(fragment);
            }

            @Override
            public void inject(FreestyleDayFragment fragment) {
                injectFreestyleDayFragment(fragment);
            }

            @Override
            public void inject(LocalMediaPickerFragment fragment) {
                injectLocalMediaPickerFragment(fragment);
            }

            @Override
            public void inject(ProScreenFragment fragment) {
                injectProScreenFragment(fragment);
            }

            @Override
            public void inject(MusicLoadingFragment fragment) {
                injectMusicLoadingFragment(fragment);
            }

            @Override
            public void inject(MashingControlsFragmentNew mashingControlsFragmentNew) {
                injectMashingControlsFragmentNew(mashingControlsFragmentNew);
            }

            @Override
            public void inject(DayFragment fragment) {
                injectDayFragment(fragment);
            }

            @Override
            public void inject(JournalExportDialogFragment fragment) {
                injectJournalExportDialogFragment(fragment);
            }

            @Override
            public void inject(GooglePhotosListFragment fragment) {
                injectGooglePhotosListFragment(fragment);
            }

            @Override
            public void inject(MashingPreviewPlayerMediaCodecFragment fragment) {
                injectMashingPreviewPlayerMediaCodecFragment(fragment);
            }

            @Override
            public void inject(ProYearlyScreenFragment fragment) {
                injectProYearlyScreenFragment(fragment);
            }

            @Override
            public void inject(DailyRemindersFragment fragment) {
                injectDailyRemindersFragment(fragment);
            }

            @Override
            public void inject(MusicSelectionParentFragmentNew musicSelectionParentFragmentNew) {
                injectMusicSelectionParentFragmentNew(musicSelectionParentFragmentNew);
            }

            private FragmentComponentImpl(FragmentModule fragmentModule) {}

            @Override
            public void inject(ClearPromptDialogFragment fragment) {}

            @Override
            public void inject(UnableToDeleteOnlyProjectDialogFragment fragment) {}

            @Override
            public void inject(DayPagerFragment fragment) {}

            @Override
            public void inject(ProjectActionsDialogFragment fragment) {}

            @Override
            public void inject(RetryVerifyEmailDialogFragment fragment) {}
        }
    }

    /**
     * Only appModule can be set. The remaining modules stay null until build() fills them with
     * default instances.
     */
    public static final class Builder {
        private AppModule appModule;
        private EngineModule engineModule;
        private NetworkModule networkModule;
        private RepositoryModule repositoryModule;
        private GooglePhotosModule googlePhotosModule;
        private GooglePhotosDatabaseModule googlePhotosDatabaseModule;

        public Builder appModule(AppModule appModule) {
            // Throws NullPointerException on null, so a missing module is caught here rather than
            // at build().
            Preconditions.checkNotNull(appModule);
            this.appModule = appModule;
            return this;
        }

        /**
         * Throws IllegalStateException if appModule was never set. Each call builds a separate
         * graph with its own singletons, even though the graphs share the same AppModule object.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            if (engineModule == null) {
                engineModule = new EngineModule();
            }
            if (networkModule == null) {
                networkModule = new NetworkModule();
            }
            if (repositoryModule == null) {
                repositoryModule = new RepositoryModule();
            }
            if (googlePhotosModule == null) {
                googlePhotosModule = new GooglePhotosModule();
            }
            if (googlePhotosDatabaseModule == null) {
                googlePhotosDatabaseModule = new GooglePhotosDatabaseModule();
            }
            return new AppComponentImpl(appModule, engineModule, networkModule, repositoryModule, googlePhotosModule,
                    googlePhotosDatabaseModule);
        }

        /**
         * Instances come only from AppComponentImpl.builder().
         */
        private Builder() {}
    }
}
