/*
 * Drives this device's backup lifecycle. It decides whether the signed-in device may back up, and
 * asks the user through dialogs when it cannot decide alone. It also starts, resumes, resets,
 * stops or disables the backup engine. Server steps run on the io scheduler and report back on the
 * main thread, and dialog steps are Singles that finish only when a callback calls the emitter.
 * State changes are announced as BackupAction posts on the default EventBus, and most posts are
 * followed by saving the app state's backup section. A stored restore snapshot blocks
 * onSessionValidated until onRestoreCompleted clears it.
 */
package co.torrolia.android;

import android.content.Context;
import android.widget.Toast;

import co.torrolia.android.api.BackupRepository;
import co.torrolia.android.api.RestoreRepository;
import co.torrolia.android.backup.NoTimelineProjectsToBackupDialogFragment;
import co.torrolia.android.backup.engine.BackupEngine;
import co.torrolia.android.common.helpers.Logger;
import co.torrolia.android.entities.OfferResult;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.backup.BackupAction;
import co.torrolia.android.entities.backup.BackupConfigurationResult;
import co.torrolia.android.entities.backup.BackupEngineState;
import co.torrolia.android.entities.backup.BackupFailureReason;
import co.torrolia.android.entities.backup.BackupMode;
import co.torrolia.android.entities.states.AppState;
import co.torrolia.android.entities.states.BackupState;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.network.RetrofitException;
import co.torrolia.android.network.entities.account.Account;
import co.torrolia.android.network.entities.account.ResponseProfile;
import co.torrolia.android.network.entities.snapshots.BackupSnapshot;
import co.torrolia.android.network.entities.subscription.Subscription;
import co.torrolia.android.onboarding.BackupThisDeviceFragment;
import co.torrolia.android.onboarding.EmailNotVerifiedFragment;
import co.torrolia.android.onboarding.RestoreFromBackupFragment;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.threading.SchedulerProvider;

import com.google.common.collect.ImmutableMap;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BackupFlow {

    static final String TAG = "s0";

    public BackupFlow(Context context, ProjectManager snippetRepository, AppPreferences backupSettings, DeviceSessionStore deviceIdentity, BackupEngine backupEngine, BackupRepository accountApi, SessionManager sessionManager, SessionStore userStore, RestoreRepository projectsApi, BackgroundDialogManager fragmentNavigator, SchedulerProvider schedulers) {
        this.context = context;
        this.snippetRepository = snippetRepository;
        this.backupSettings = backupSettings;
        this.deviceIdentity = deviceIdentity;
        this.backupEngine = backupEngine;
        this.accountApi = accountApi;
        this.sessionManager = sessionManager;
        this.userStore = userStore;
        this.projectsApi = projectsApi;
        this.fragmentNavigator = fragmentNavigator;
        this.schedulers = schedulers;
    }

    private Context context;
    private ProjectManager snippetRepository;
    private AppPreferences backupSettings;
    private DeviceSessionStore deviceIdentity;
    private BackupEngine backupEngine;
    private BackupRepository accountApi;
    private SessionManager sessionManager;
    private SessionStore userStore;
    private RestoreRepository projectsApi;
    private BackgroundDialogManager fragmentNavigator;
    private SchedulerProvider schedulers;

    /**
     * Last whole percent recorded by onProgress. -1 means none yet, so the first report of any
     * fraction from 0 up never matches it. onEngineStateChanged resets it when a run starts.
     */
    private int lastReportedPercent = -1;


    /**
     * Checks run in order. No signed-in account fails at once. An unverified email shows a dialog
     * and fails when its callback runs. An account whose backup device id equals this device's
     * Android id starts backing up at once. Any other account is asked through
     * BackupThisDeviceFragment.
     */
    public Single<BackupConfigurationResult> checkBackupConfiguration() {
        Account account = userStore.getSession().authenticatedAccount();
        if (account == null) {
            return Single.just(new BackupConfigurationResult.FAILURE(BackupFailureReason.notAuthenticated));
        }

        if (!account.isEmailVerified()) {
            // Single.create runs this lambda per subscription, so each subscriber gets its own
            // dialog, and the Single stays pending until that dialog calls back.
            return Single.create((emitter) -> {
                EmailNotVerifiedFragment fragment = new EmailNotVerifiedFragment();
                fragment.setCallback(() -> {
                    emitter.onSuccess(new BackupConfigurationResult.FAILURE(BackupFailureReason.emailNotVerified));
                });
                this.fragmentNavigator.showDialog(fragment);
            });
        }

        if (deviceIdentity.getAndroidId().equals(account.getBackupDeviceId())) {
            startBackupNow();
            return Single.just(new BackupConfigurationResult.SUCCESS());
        }

        return Single.create((emitter) -> {
            BackupThisDeviceFragment fragment = new BackupThisDeviceFragment();
            fragment.setListener(new BackupDeviceCallback(this, emitter));
            this.fragmentNavigator.showDialog(fragment);
        });
    }

    /**
     * Resets the engine, posts and saves a cancel, then signals changed local data so the engine
     * rescans. cancelAndStop does the same without the rescan.
     */
    public void resetBackup() {
        backupEngine.reset();
        cancelBackup();
        backupEngine.onLocalDataChanged();
    }

    private Single<OfferResult> promptRestoreOffer() {
        return Single.create((emitter) -> {
            RestoreFromBackupFragment fragment = new RestoreFromBackupFragment();
            fragment.setCallback(new RestoreOfferCallback(this, emitter));
            this.fragmentNavigator.showDialog(fragment);
        });
    }

    /**
     * Registers this device as the account's backup device, then picks what to back up. A
     * subscriber backs up everything. A free account backs up one project: the stored free project
     * id, or else the first timeline project, whose id is then stored so later runs keep it. With
     * neither, a dialog is shown and the result is freeMemberWithNoTimelineProjects.
     */
    final void configureBackup(SingleEmitter<BackupConfigurationResult> emitter) {
        this.updateBackupDevice()
                .observeOn(schedulers.mainThread())
                .subscribeOn(schedulers.io())
                .subscribe((Account account) -> {
                    if (userStore.getSession().hasActiveSubscription()) {
                        startBackupNow();
                        emitter.onSuccess(new BackupConfigurationResult.SUCCESS());
                        return;
                    }

                    Integer projectId = backupSettings.getFreeBackupProjectId();
                    if (projectId == null) {
                        Project project = snippetRepository.findFirstTimelineProject();
                        if (project != null) {
                            projectId = project.getProjectID();
                        }
                    }

                    if (projectId == null) {
                        NoTimelineProjectsToBackupDialogFragment fragment = new NoTimelineProjectsToBackupDialogFragment();
                        this.fragmentNavigator.showDialog(fragment);
                        emitter.onSuccess(new BackupConfigurationResult.FAILURE(BackupFailureReason.freeMemberWithNoTimelineProjects));
                        return;
                    }

                    backupSettings.setFreeBackupProjectId(projectId);
                    startBackupNow();
                    emitter.onSuccess(new BackupConfigurationResult.SUCCESS());
                }, (e) -> {
                    // Errors are shown as a toast and reported through onSuccess as serviceError,
                    // so the caller's Single does not fail from here.
                    Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    emitter.onSuccess(new BackupConfigurationResult.FAILURE(BackupFailureReason.serviceError));
                });
    }

    /**
     * Does nothing while the engine is active. Otherwise it resumes and rescans unless a finished
     * backup exists and the saved engine state is not backingUp. Example: lastBackedUp set with
     * any other state resumes only. lastBackedUp null, or a state still backingUp from an
     * interrupted run, resumes and rescans.
     */
    private void startBackupIfNeeded() {
        if (backupEngine.isActive()) {
            return;
        }

        boolean needsRescan = true;
        BackupState backup = getAppState().getBackup();
        if ((backup.getLastBackedUp() != null) && (backup.getEngineState() != BackupEngineState.backingUp)) {
            needsRescan = false;
        }

        backupEngine.resume();
        if (needsRescan) {
            backupEngine.onLocalDataChanged();
        }
    }

    private void updateBackupState() {
        snippetRepository.saveBackupState(getAppState().getBackup());
    }

    /**
     * Unlike startBackupIfNeeded, this always forces a full rescan and does not check whether the
     * engine is already active. It also enables backup and refreshes the snippet totals before
     * resuming.
     */
    private void startBackupNow() {
        this.postInitialize();
        this.enableBackupSettings();
        this.backupEngine.resume();
        this.backupEngine.onLocalDataChanged();
        Toast.makeText(context, R.string.backing_up_now_toast, Toast.LENGTH_LONG).show();
    }


    private AppState getAppState() {
        return MainApplication.getInstance().getAppState();
    }

    /**
     * Logs the completed restore, clears the restore snapshot and re-enables backup on this device.
     */
    public void onRestoreCompleted() {

        // The snapshot describes the restore that just finished. getPartial picks "Partial" or
        // "Full" for the analytics event.
        BackupSnapshot restoreSnapshot = snippetRepository.loadRestoreSnapshot();
        Map<String, String> params =
                ImmutableMap.of(
                    "Schema", restoreSnapshot.getSchemaVersion(),
                    "Platform", restoreSnapshot.getPlatform(),
                    "Type", restoreSnapshot.getPartial() ? "Partial" : "Full",
                    "Projects", String.valueOf(restoreSnapshot.getProjectCount()),
                    "Snippets", String.valueOf(restoreSnapshot.getSnippetCount()));

        com.flurry.android.FlurryAgent.logEvent("Restore: Completed", params);

        // Clearing the snapshot lets onSessionValidated, which returns early while one is stored,
        // manage backup again.
        snippetRepository.saveRestoreSnapshot(null);

        // Backup is enabled before the server call, so the setting stays on even if registering
        // the device fails.
        enableBackupSettings();
        updateBackupDevice()
                .observeOn(schedulers.mainThread())
                .subscribeOn(schedulers.io())
                .subscribe((Account account) -> {
                    startBackupIfNeeded();
                }, (e) -> {
                    // Only non-network Retrofit errors are logged. Network failures and other
                    // exception types still get the toast.
                    Throwable cause = e;
                    if ((cause instanceof RetrofitException) && (((RetrofitException)cause).getKind() != RetrofitException.Kind.NETWORK)) {
                        Logger.logExceptionWithParams("Cannot set backup device after restore", cause, null);
                    }
                    Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                });
    }

    /**
     * Registers this device with the server and stores the returned account in the session store.
     * A response without an account is not saved. Because RxJava 2 map rejects a null result, the
     * Single then fails with a NullPointerException.
     */
    public Single<Account> updateBackupDevice() {
        return accountApi.registerDevice()
            .doOnSuccess(response -> {
                if (response.getAccount() != null) {
                    this.saveAccount(response.getAccount());
                } else {
                    String err = String.format("No account returned after setting backup device: %s", response);
                }
            })
            .map(ResponseProfile::getAccount);
    }

    public void startBackupService() {
        backupEngine.onLocalDataChanged();
    }

    /**
     * Posts cancel and saves state but does not touch the engine. resetBackup and cancelAndStop
     * also reset it.
     */
    public void cancelBackup() {
        EventBus.getDefault().post(BackupAction.cancel);
        updateBackupState();
    }

    /**
     * A device whose projects are all empty first looks for server snapshots. If any exist, the
     * restore offer is shown, and only DECLINED goes on to the configuration check. No snapshots,
     * or a device with content, goes straight to that check. Results and errors are dropped, so
     * only the check's dialogs and side effects matter.
     */
    public void checkRestoreOffer() {
        if (snippetRepository.allProjectsEmpty()) {
            this.projectsApi
                    .listSnapshots()
                    .observeOn(schedulers.mainThread())
                    .subscribeOn(schedulers.io())
                    .subscribe(snapshots -> {
                        if (snapshots.isEmpty()) {
                            this.checkBackupConfiguration()
                                    .subscribe((c) -> {}, e -> {});
                        } else {
                            promptRestoreOffer()
                                    .subscribe((OfferResult result) -> {
                                        if (result == OfferResult.DECLINED) {
                                            this.checkBackupConfiguration()
                                                    .subscribe((c) -> {}, e -> {});
                                        }
                                    }, e -> {});
                        }
                    }, e -> {});
        } else {
            this.checkBackupConfiguration()
                    .subscribe((c) -> {}, e -> {});
        }
    }

    public void completeBackup() {
        finishBackup();
    }

    public void notifyBackupStarted() {
        EventBus.getDefault().post(BackupAction.start);
    }

    /**
     * Stamps the shared complete action with the current time before posting and saving.
     * completeBackup only calls this.
     */
    public void finishBackup() {
        BackupAction action = BackupAction.complete;
        action.setDate(new Date());
        EventBus.getDefault().post(action);
        updateBackupState();
    }

    /**
     * Entering backingUp also posts start and resets the percent marker, so the run's first
     * progress is recorded. Every state is then posted and saved.
     */
    public void onEngineStateChanged(BackupEngineState state) {
        if (state == BackupEngineState.backingUp) {
            notifyBackupStarted();
            lastReportedPercent = -1;
        }
        notifyEngineState(state);
    }

    public void saveAccount(Account account) {
        userStore.setAccount2(account);
    }

    public void notifyEngineState(BackupEngineState state) {
        BackupAction action = BackupAction.updateEngineState;
        action.setBackupEngineState(state);
        EventBus.getDefault().post(action);
        updateBackupState();
    }

    /**
     * Stops the engine without posting anything or changing the enabled setting, unlike
     * disableBackupEngine.
     */
    public void pauseBackupEngine() {
        backupEngine.stop();
    }

    public void onBackupError(Throwable t) {
        postFailure(t);
    }

    /**
     * The message is a fixed prefix plus the throwable's toString. No state is saved here.
     */
    public void postFailure(Throwable t) {
        BackupAction action = BackupAction.fail;
        action.setErrorMessage("Backup failed." + t.toString());
        EventBus.getDefault().post(action);
    }

    public BackupMode getBackupMode() {
        return getAppState().getBackup().mode();
    }

    /**
     * Ignored while the app state reports backup as disabled. Otherwise backup is switched off and
     * the configuration check runs again, which may show its dialogs.
     */
    public void onPreconditionFailed(RetrofitException error) {
        if (!getAppState().getBackup().enabled()) {
            return;
        }

        String err = String.format("Server precondition failed. %s", RetrofitException.RetrofitExceptionFactory.getUserMessage(error));
        disableBackupSettings();
        this.checkBackupConfiguration()
                .subscribe(c -> {}, e -> {});
    }

    /**
     * Progress is posted on every call, with snippetsScanned passed as the uploaded count. The
     * percent is the fraction times 100, truncated: 0.427 gives 42 and 0.999 gives 99. A call with
     * the same percent as the last one returns early.
     */
    public void onProgress(long storageSizeBytes,
                           int snippetsScanned,
                           int totalSnippets,
                           double progressFraction,
                           Long estimatedRemaining) {
        postProgress(storageSizeBytes, totalSnippets, snippetsScanned, estimatedRemaining);

        int percent = (int) (progressFraction * 100);

        if (percent == lastReportedPercent) {
            return;
        }

        String message = String.format("Backup progress: %d of %d snippets, %d%% complete.",
                snippetsScanned, totalSnippets, percent);

        lastReportedPercent = percent;
    }

    public void postProgress(long storageSizeBytes,
                             int totalSnippets,
                             int snippetsUploaded,
                             Long estimatedRemaining) {
        BackupAction action =
                BackupAction.progress;
        action.setSize(storageSizeBytes);
        action.setTotalSnippets(totalSnippets);
        action.setUploadedSnippets(snippetsUploaded);
        action.setEstimatedTimeRemainingMs(estimatedRemaining);

        EventBus.getDefault().post(action);
        updateBackupState();
    }

    public void cancelAndStop() {
        backupEngine.reset();
        cancelBackup();
    }

    /**
     * Checks in first. checkIn stores the fresh account, so the later checks read current data. A
     * signed-out session fails with notAuthenticated. An account whose backup device is another
     * device falls back to checkBackupConfiguration and forwards its result. Otherwise backup
     * starts at once. A check-in error shows a toast and yields serviceError.
     */
    public Single<BackupConfigurationResult> enableBackup() {
        return Single.create((emitter) -> {
            sessionManager.checkIn()
                    .observeOn(schedulers.mainThread())
                    .subscribeOn(schedulers.io())
                    .subscribe((checkIn) -> {
                        if (!userStore.getSession().isAuthenticated()) {
                            emitter.onSuccess(new BackupConfigurationResult.FAILURE(BackupFailureReason.notAuthenticated));
                            return;
                        }

                        if (!deviceIdentity.getAndroidId().equals(checkIn.getAccount().getBackupDeviceId())) {
                            this.checkBackupConfiguration()
                                    .subscribe(emitter::onSuccess);
                            return;
                        }

                        startBackupNow();
                        emitter.onSuccess(new BackupConfigurationResult.SUCCESS());
                    }, (Throwable e) -> {
                        Toast.makeText(context, "Cannot Enable Backup", Toast.LENGTH_LONG).show();
                        emitter.onSuccess(new BackupConfigurationResult.FAILURE(BackupFailureReason.serviceError));
                    });
        });
    }

    public void clearBackup() {
        EventBus.getDefault().post(BackupAction.clear);
        updateBackupState();
    }

    /**
     * While a restore snapshot is stored this does nothing, leaving backup to onRestoreCompleted.
     * Otherwise it posts the initial settings. It resumes backup only if the user enabled it and
     * the account names this device. In every other case backup is switched off and the engine
     * stopped.
     */
    public void onSessionValidated(Account account,
                                   Subscription subscription,
                                   String sessionToken) {


        if (snippetRepository.loadRestoreSnapshot() != null) {
            return;
        }

        this.postInitialize();

        boolean isBackupDevice = deviceIdentity.getAndroidId().equals(account.getBackupDeviceId());
        if (backupSettings.isBackupEnabled() && isBackupDevice) {
            startBackupIfNeeded();
        } else {
            disableBackupEngine();
        }
    }

    public void disableBackupEngine() {
        disableBackupSettings();
        backupEngine.stop();
    }

    public void disableBackupSettings() {
        backupSettings.setBackupEnabled(false);

        EventBus.getDefault().post(BackupAction.disable);
        updateBackupState();
    }

    /**
     * A free account with an active project counts only that project's items. A subscriber, or
     * anyone with no active project, counts all items. The uploaded count restarts at 0.
     */
    public void enableBackupSettings() {
        backupSettings.setBackupEnabled(true);
        int totalSnippets;
        Project selectedProject = snippetRepository.getActiveProject();

        if (!userStore.getSession().hasActiveSubscription() && (selectedProject != null))
            totalSnippets = snippetRepository.getProjectItemCount(selectedProject, false);
        else
            totalSnippets = snippetRepository.getTotalItemCount();

        BackupAction action = BackupAction.enable;
        action.setTotalSnippets(totalSnippets);
        action.setUploadedSnippets(0);
        EventBus.getDefault().post(action);
        updateBackupState();
    }

    /**
     * Saves state first, then posts initialize with the active project's id (null when none is
     * active) and the stored enabled flag.
     */
    public void postInitialize() {
        updateBackupState();
        Integer freeBackupProjectId = null;
        Project activeProject = snippetRepository.getActiveProject();
        if (activeProject != null) {
            freeBackupProjectId = activeProject.getProjectID();
        }

        BackupAction action = BackupAction.initialize;
        action.setFreeBackupProjectId(freeBackupProjectId);
        action.setUserEnabledBackup(backupSettings.isBackupEnabled());
        EventBus.getDefault().post(action);
    }
}
