/*
 * Mediates between the project selection screen and the project store, settings and backup flow.
 * Synchronous calls (create, rename, select, count checks) go straight to ProjectManager or
 * AppPreferences. Loading and deletion run on the io scheduler and report back to the view on the
 * main thread. Subscriptions are collected in one CompositeDisposable, which dispose() clears.
 * setView must be called before any async result or error arrives, because every callback writes
 * to the view.
 */
package co.torrolia.android.dashboard.project;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.BackupFlow;
import co.torrolia.android.MainApplication;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.enums.ProjectType;
import co.torrolia.android.entities.states.AppState;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.threading.SchedulerProvider;

import com.google.common.collect.ImmutableMap;

import java.util.List;

public class ProjectSelectionPresenter {

    /**
     * Supplies the io scheduler for work and the mainThread scheduler for delivering results in
     * the Rx chains below.
     */
    private SchedulerProvider stateStore;
    private ProjectManager projectRepository;
    private AppPreferences projectSettings;
    private BackupFlow syncManager;

    private ProjectSelectionView view;
    /**
     * Holds every subscription made by saveProject and loadProjects so that dispose() can cancel
     * them together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public ProjectSelectionPresenter(SchedulerProvider stateStore, ProjectManager projectRepository, AppPreferences projectSettings, BackupFlow syncManager) {
        this.stateStore = stateStore;
        this.projectRepository = projectRepository;
        this.projectSettings = projectSettings;
        this.syncManager = syncManager;
    }

    /**
     * Shows the throwable's localized message on the view; this needs view to be non-null.
     */
    private void handleError(Throwable e) {
        view.showError(e.getLocalizedMessage());
    }

    /**
     * Returns 0 when backup is disabled, the session has an active subscription, or no free backup
     * project id is stored; otherwise returns the stored id. For example, with backup enabled, no
     * subscription and a stored id of 7, it returns 7.
     */
    private Integer getBackupLimit() {
        AppState appState = MainApplication.getInstance().getAppState();
        Integer freeBackupProjectId = projectSettings.getFreeBackupProjectId();

        if (!appState.getBackup().enabled() || MainApplication.getInstance().getSessionState().hasActiveSubscription() || freeBackupProjectId == null) {
            return 0;
        } else {
            return freeBackupProjectId;
        }
    }

    public boolean canCreateProject() {
        // Subscribers may always create a project; otherwise creation is allowed only while fewer
        // than 2 exist, so with 1 project the answer is true and with 2 it is false.
        return MainApplication.getInstance().getSessionState().hasActiveSubscription() || projectRepository.getProjectCount() < 2;
    }

    public boolean hasProjects() {
        // Delegates to the repository's multiple-projects check rather than counting projects
        // here.
        return projectRepository.hasMultipleProjects();
    }

    public void setSelectedProject(Project selectedProject) {
        // The selected project's id becomes the stored free backup project id that getBackupLimit
        // later reads.
        projectSettings.setFreeBackupProjectId(selectedProject.getProjectID());

        // Reset Backup
        if (MainApplication.getInstance().getAppState().getBackup().enabled()) {
            syncManager.resetBackup();
        }
    }

    public Project createProject(ProjectType type, String projectTitle, boolean locationEnabled) {
        // Logs the project type's event name and the location flag before the repository creates
        // the project.
        com.flurry.android.FlurryAgent.logEvent("Project Created", ImmutableMap.of("Type", type.eventName(), "Location", locationEnabled ? "On" : "Off"));
        return projectRepository.createProject(type, projectTitle, locationEnabled);
    }

    /**
     * Runs projectRepository.deleteProject on the io scheduler and passes its boolean result to
     * view.onProjectSaved on the main thread. Any exception is routed to handleError.
     */
    void saveProject(final Project item) {
        io.reactivex.disposables.Disposable disposable =
                io.reactivex.Single.<Boolean>create(emitter -> emitter.onSuccess(projectRepository.deleteProject(item)))
                        .observeOn(stateStore.mainThread())
                        .subscribeOn(stateStore.io())
                        .subscribe(deletionSuccessful -> {
                            view.onProjectSaved(deletionSuccessful);
                        }, this::handleError);
        disposables.add(disposable);
    }

    public void updateLocationSetting(final Project currentProject, String projectTitle, boolean locationSetting) {

        // Track Event
        if (currentProject.isAutomaticallyAddLocationToSnippets() != locationSetting) {
            com.flurry.android.FlurryAgent.logEvent("Location Setting Changed", ImmutableMap.of("Setting", locationSetting ? "On" : "Off"));
        }

        // The title and the location flag are both passed to renameProject, which applies them in
        // a single call.
        projectRepository.renameProject(currentProject, projectTitle, locationSetting);
    }

    public Project getActiveProject() {
        return projectRepository.loadCurrentProject();
    }

    public void setView(ProjectSelectionView view){
        this.view = view;
    }

    /**
     * Dispose of every request from Rx
     */
    void dispose() {
        // CompositeDisposable.clear disposes every held subscription but leaves the container
        // usable, so the presenter can load again afterwards.
        disposables.clear();
    }

    /**
     * Load all projects and pass them to the view together with the backup project id
     */
    void loadProjects() {
        // getBackupLimit runs inside the subscriber, so it reads app state on the main thread
        // after the project list has arrived.
        io.reactivex.disposables.Disposable disposable = io.reactivex.Single.<List<Project>>create(emitter -> emitter.onSuccess(projectRepository.getAllProjects()))
                .observeOn(stateStore.mainThread())
                .subscribeOn(stateStore.io())
                .subscribe(projects -> {
                    Integer backupProjectId = getBackupLimit();
                    view.showProjects(projects, backupProjectId);
                }, this::handleError);
        disposables.add(disposable);
    }

    /**
     * Callbacks through which the presenter hands projects, errors and deletion results to the
     * screen.
     */
    interface ProjectSelectionView {
        void showProjects(List<Project> projects, Integer backupProjectId);
        void showError(String errorMessage);
        void onProjectSaved(boolean projectDeleted);
    }
}
