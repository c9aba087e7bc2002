/*
 * Factory methods for application-wide objects, most of them taking their dependencies as
 * parameters and returning a freshly built instance. The exceptions are few: the application
 * object is returned as both Context and HasActivity, the dispatcher provider is a shared
 * singleton, and the split-install manager comes from the Play Core factory. Provider classes call
 * these methods from their get() and null-check the result. Methods that need the application pass
 * the stored field directly instead of a Context parameter. Nothing here caches, so any sharing of
 * instances is left to the caller.
 */
package co.torrolia.android.di.providers;

import android.content.Context;
import android.os.Handler;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.BackgroundDialogManager;
import co.torrolia.android.BackupFlow;
import co.torrolia.android.MainApplication;
import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.ResourcePreloader;
import co.torrolia.android.SchemaVersionWriter;
import co.torrolia.android.SdkConfigurator;
import co.torrolia.android.SessionManager;
import co.torrolia.android.api.AccountsService;
import co.torrolia.android.api.BackupRepository;
import co.torrolia.android.api.JournalPromptProvider;
import co.torrolia.android.api.NoAuthenticationApi;
import co.torrolia.android.api.RestoreRepository;
import co.torrolia.android.api.SessionsApi;
import co.torrolia.android.api.assets.AssetFileCache;
import co.torrolia.android.api.assets.AssetStore;
import co.torrolia.android.backup.engine.BackupEngine;
import co.torrolia.android.common.events.HasActivity;
import co.torrolia.android.common.dispatch.DispatcherProvider;
import co.torrolia.android.day.journal.export.JournalEntryExporter;
import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.helpers.uriextractor.UriExtractor;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.date.AssetCopier;
import co.torrolia.android.threading.SchedulerProvider;
import co.torrolia.android.projects.AppFileStore;
import co.torrolia.android.projects.MediaHashCache;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.projects.SnippetMetadataStore;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.subscription.BillingProcessor;
import co.torrolia.android.subscription.yearly.BillingYearlyProcessor;
import co.torrolia.android.util.intercom.IntercomUtil;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

public class ApplicationModule {

    /**
     * The only state in this class: set once in the constructor, then returned or passed on by
     * several methods below.
     */
    private final MainApplication application;

    public ApplicationModule(MainApplication application) {
        this.application = application;
    }

    /**
     * Takes no dependencies, and every call yields a new RemoteConfigManager, so sharing one
     * instance depends on how the caller scopes it.
     */
    RemoteConfigManager createRemoteConfigManager(){
        return new RemoteConfigManager();
    }

    /**
     * A new AppPreferences on every call; two calls give two distinct objects.
     */
    AppPreferences createAppPreferences(Context context, JsonDataMarshaller jsonDataMarshaller){
        return new AppPreferences(context, jsonDataMarshaller);
    }

    /**
     * Returns the application itself, so any Context served by this method is the application
     * object, never an activity.
     */
    Context provideContext() {
        return application;
    }

    /**
     * The object returned is an AssetFileCache built from these three dependencies; callers see
     * only the declared AssetStore type.
     */
    AssetStore createApiClient(NoAuthenticationApi noAuthenticationApi, AppPreferences preferences, AppFileStore appFileStore){
        return new AssetFileCache(noAuthenticationApi, preferences, appFileStore);
    }

    /**
     * Builds a new preloader over the file store and the asset copier on every call.
     */
    ResourcePreloader createResourcePreloader(AppFileStore appFileStore, AssetCopier assetCopier){
        return new ResourcePreloader(appFileStore, assetCopier);
    }

    /**
     * Arguments are forwarded in the same order the constructor takes them; reordering either list
     * means changing the other to match.
     */
    BackupEngine createBackupEngine(Context context, MediaHashCache hashCache,
                                    AppFileStore appFileStore, ProjectManager projectManager,
                                    BackupRepository backupRepository, RemoteConfigManager remoteConfigManager){
        return new BackupEngine(context, hashCache, appFileStore, projectManager, backupRepository, remoteConfigManager);
    }

    BackupFlow createBackupFlow(Context context, ProjectManager projectManager,
                        AppPreferences appPreferences, DeviceSessionStore deviceSessionStore,
                        BackupEngine backupEngine, BackupRepository backupRepository,
                        SchedulerProvider schedulerProvider, RestoreRepository restoreRepository,
                        SessionManager sessionManager, SessionStore appSession,
                        BackgroundDialogManager backgroundDialogManager
                        ){
        // The constructor's order differs from this method's parameter order: after
        // backupRepository it takes sessionManager, appSession, restoreRepository,
        // backgroundDialogManager and then schedulerProvider, so any edit must follow the
        // constructor's positions.
        return new BackupFlow(
                context,
                projectManager,
                appPreferences,
                deviceSessionStore,
                backupEngine,
                backupRepository,
                sessionManager,
                appSession,
                restoreRepository,
                backgroundDialogManager,
                schedulerProvider);
    }

    BillingProcessor createBillingProcessor(
            AccountsService accountsService, SessionStore appSessionStore,
            SchedulerProvider schedulerProvider, AppPreferences appPreferences
    ){
        // The first argument is the application field, not an injected Context, so billing always
        // runs against the application object.
        return new BillingProcessor(
                application,
                accountsService,
                appSessionStore,
                schedulerProvider,
                appPreferences
        );
    }

    BillingYearlyProcessor createBillingYearlyProcessor(
            AccountsService accountsService, SessionStore appSessionStore,
            SchedulerProvider schedulerProvider
    ){

        // Same inputs as createBillingProcessor minus AppPreferences, again with the application
        // as the first argument.
        return new BillingYearlyProcessor(
                application,
                accountsService,
                appSessionStore,
                schedulerProvider
        );
    }

    DispatcherProvider createCommonConfig(){
        // Returns the shared DefaultDispatchers INSTANCE rather than a new object, so all callers
        // receive the same dispatchers.
        return DispatcherProvider.DefaultDispatchers.INSTANCE;
    }

    /**
     * The same application object, exposed as HasActivity; this compiles only because
     * MainApplication is a HasActivity.
     */
    HasActivity provideCommonContext(){
        return application;
    }

    JsonDataMarshaller createJsonConverter(){
        return new JsonDataMarshaller();
    }

    /**
     * Returns a new DeviceSessionStore over the given context and marshaller.
     */
    DeviceSessionStore createNetworkClient(Context context, JsonDataMarshaller jsonDataMarshaller){
        return new DeviceSessionStore(
                context,
                jsonDataMarshaller
        );
    }

    AssetCopier createAssetCopier(Context context){
        return new AssetCopier(context);
    }

    /**
     * The no-argument Handler binds to the Looper of the calling thread, so the thread calling
     * this method decides where messages run; calling it from a thread without a Looper throws.
     */
    Handler createHandler(){
        return new Handler();
    }

    SchedulerProvider createSchedulerProvider(){
        return new SchedulerProvider();
    }


    /**
     * The fourth constructor argument is passed as null here, so only the first three come from
     * injection.
     */
    IntercomUtil createIntercomUtil(
            SessionStore sessionStore, Context context, AppPreferences preferences
    ){
        return new IntercomUtil(
                sessionStore,
                context,
                preferences,
                null
        );
    }

    /**
     * Wires the exporter to the file store, snippet metadata store and timeline store, in the
     * constructor's order.
     */
    JournalEntryExporter createExportManager(AppFileStore fileStore,
                                             SnippetMetadataStore snippetMetadataStore,
                                             TimelineStore timelineStore){
        return new JournalEntryExporter(fileStore, snippetMetadataStore, timelineStore);
    }

    JournalPromptProvider createApi(Context context, AssetStore assetStore, SchedulerProvider schedulerProvider){
        return new JournalPromptProvider(context, assetStore, schedulerProvider);
    }

    SchemaVersionWriter createSchemaVersionWriter(AppFileStore appFileStore){
        return new SchemaVersionWriter(appFileStore);
    }

    /**
     * Passes the application field rather than a Context parameter, together with the preferences,
     * device session store, session store and IntercomUtil.
     */
    SdkConfigurator createSdkConfigurator(AppPreferences appPreferences, DeviceSessionStore deviceSessionStore,
                            SessionStore appSessionStore, IntercomUtil intercomUtil){
        return new SdkConfigurator(
                application,
                appPreferences,
                deviceSessionStore,
                appSessionStore,
                intercomUtil
        );
    }

    SessionManager createSessionManager(SessionStore appSessionStore, SdkConfigurator facebookSdk,
                      DeviceSessionStore deviceSessionStore, SchedulerProvider schedulerProvider,
                      SessionsApi sessionsApi, ProjectManager projectManager,
                      IntercomUtil intercomUtil){
        // The application goes first, and the remaining arguments keep this method's parameter
        // order, with the SdkConfigurator third.
        return new SessionManager(
                application,
                appSessionStore,
                facebookSdk,
                deviceSessionStore,
                schedulerProvider,
                sessionsApi,
                projectManager,
                intercomUtil
        );
    }

    /**
     * Delegates to Play Core's SplitInstallManagerFactory.create with the injected context.
     */
    SplitInstallManager createSplitInstallManager(Context context){
        return SplitInstallManagerFactory.create(context);
    }

    /**
     * Uses the application field, not an injected Context, alongside the file store.
     */
    UriExtractor createUriExtractor(AppFileStore fileStore){
        return new UriExtractor(application, fileStore);
    }
}
