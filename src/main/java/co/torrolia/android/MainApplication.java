/*
 * Application entry point that builds the dependency component, injects its service fields and
 * runs startup in onCreate. Remote config and reminder setup always run. Everything after
 * startupGate.initialize() runs only when that returns true: creating AppState with the loaded
 * backup state, starting media, music, download and reminder housekeeping, and registering
 * lifecycle observers. A static instance gives global access, ActivityCallbacks tracks the current
 * activity, and foreground and background changes are posted to EventBus.
 */
package co.torrolia.android;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import co.torrolia.android.common.events.HasActivity;
import co.torrolia.android.di.ComponentProvider;
import co.torrolia.android.di.component.AppComponentImpl;
import co.torrolia.android.di.component.ApplicationComponent;
import co.torrolia.android.di.providers.ApplicationModule;
import co.torrolia.android.entities.states.AppState;
import co.torrolia.android.entities.states.SessionState;
import co.torrolia.android.googlephotos.library.data.download.MediaItemDownloadRepository;
import co.torrolia.android.lifecycle.ActivityCallbacks;
import co.torrolia.android.lifecycle.AppLifecycleListener;
import co.torrolia.android.lifecycle.AppMovedToBackgroundEvent;
import co.torrolia.android.lifecycle.AppMovedToForegroundEvent;
import co.torrolia.android.mashing.music.assets.MusicAssetManager;
import co.torrolia.android.mediapicker.local.LocalMediaRepository;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.projects.StoresInitializer;
import co.torrolia.android.reducers.AppStateReducer;
import co.torrolia.android.settings.reminders.DailyRemindersScheduler;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.play.core.splitcompat.SplitCompatApplication;

import org.greenrobot.eventbus.EventBus;

public class MainApplication
        extends SplitCompatApplication
        implements ComponentProvider<ApplicationComponent>, HasActivity {
    private static final String TAG = MainApplication.class.getSimpleName();
    /**
     * Assigned in onCreate, so getInstance returns null until then.
     */
    private static MainApplication instance;
    /**
     * No code here assigns this field or the service fields below it; they are used only after
     * component.injectMainApplication(this) in onCreate.
     */
    ProjectManager backupManager;
    SessionStore sessionManager;
    StoresInitializer startupGate;
    SdkConfigurator backupSetup;
    SessionManager syncManager;
    BackupFlow backupService;
    RemoteConfigManager launchInitializer;
    AppPreferences preferences;
    LocalMediaRepository localMediaRepository;
    MusicAssetManager musicAssetsLoader;
    MediaItemDownloadRepository downloadRepository;
    DailyRemindersScheduler dailyRemindersScheduler;
    private ApplicationComponent component;
    private FragmentActivity currentActivity;
    private AppState appState;
    private GoogleSignInClient googleSignInClient;

    /**
     * Process-wide listener. On foreground it posts the event before revalidating the session. On
     * background it saves the backup part of appState before posting, so the state is written as
     * the app leaves.
     */
    private AppLifecycleListener lifecycleListener = new AppLifecycleListener() {
        @Override
        public void onMoveToForeground() {
            EventBus.getDefault().post(new AppMovedToForegroundEvent());
            syncManager.revalidateSession();
        }

        @Override
        public void onMoveToBackground() {
            backupManager.saveBackupState(getAppState().getBackup());
            EventBus.getDefault().post(new AppMovedToBackgroundEvent());
        }
    };


    /**
     * Defaults are applied before scheduling so the scheduler sees the reminder flags already set
     * on first run.
     */
    private void initReminders() {
        this.preferences.applyReminderDefaults();
        this.dailyRemindersScheduler.scheduleReminders();
    }

    /**
     * The client is tied to the context passed in and requests a server auth code and the user's
     * email.
     */
    private void configureGoogleSignIn(Context context) {
        googleSignInClient = GoogleSignIn.getClient(context,
            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()
        );

    }

    /**
     * Only the backup part is filled from stored state; other AppState fields keep their
     * constructor values.
     */
    private AppState createAppState() {
        AppState appState = new AppState();
        appState.setBackup(backupManager.loadBackupState());
        return appState;
    }

    /**
     * Records each activity the lifecycle callbacks report, so getActivity returns the latest one.
     */
    private ActivityCallbacks activityCallbacks = new ActivityCallbacks() {
        @Override
        protected void setCurrentActivity(FragmentActivity activity) {
            currentActivity = activity;
        }
    };

    private void registerLifecycleCallbacks() {
        // Watching the process lifecycle gives one foreground or background signal for the whole
        // app rather than one per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this.lifecycleListener);
        this.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    @Override
    public FragmentActivity getActivity() {
        // May be null before any activity has been reported.
        return currentActivity;
    }

    /**
     * Protected so a subclass can supply a different component; the module receives this
     * application.
     */
    protected ApplicationComponent createComponent() {
        AppComponentImpl.Builder builder = AppComponentImpl.builder();
        builder.applicationModule(new ApplicationModule(this));
        return builder.build();
    }

    public AppState getAppState() {
        return this.appState;
    }

    public BackupFlow getBackupService() {
        return this.backupService;
    }

    @Override
    public ApplicationComponent getComponent() {
        return component;
    }

    /**
     * Built lazily on first call with the application context, so it works before any activity
     * and outlives activity changes.
     */
    public GoogleSignInClient getGoogleSignInClient() {
        if (googleSignInClient == null) {
            configureGoogleSignIn(this);
        }
        return googleSignInClient;
    }

    public SessionState getSessionState() {
        // Reads the session straight from the injected SessionStore on each call.
        return sessionManager.getSession();
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public void setAppState(AppState appState) {
        this.appState = appState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the component is built, so code run during injection can already reach
        // getInstance.
        instance = this;
        this.component = createComponent();
        this.component.injectMainApplication(this);

        // Config fetch and reminder setup run even if the startup gate fails below.
        this.launchInitializer.fetchConfig();

        this.initReminders();

        // On failure this skips AppState creation and lifecycle registration, so getAppState stays
        // null and neither listener is attached.
        if (!startupGate.initialize()) return;

        new AppStateReducer(this);
        this.appState = createAppState();

        this.backupSetup.initialize();
        this.localMediaRepository.loadMedia();
        this.musicAssetsLoader.uninstallIfUnused();
        this.downloadRepository.deleteStaleFiles();
        this.dailyRemindersScheduler.refreshRemindersAsset();
        // Resets the scan count on each launch, which brings the media picker hint back through
        // shouldShowMediaPickerHint.
        this.preferences.setMediaPickerScanCount(0);

        // Registered last, so the background listener only runs once appState exists.
        this.registerLifecycleCallbacks();
    }
}
