/*
 * Lets the user pick the project for free backup. loadProjects reads all projects off the main
 * thread, keeps the timelines and hands them to the view with the stored choice. onProjectSelected
 * saves the choice, resets backup and posts a SelectBackupProjectAction on the EventBus describing
 * the project. attachView must come before loadProjects, and detachView drops a pending load.
 */
package co.torrolia.android.backup;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.BackupFlow;
import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.entities.Project;
import co.torrolia.android.projects.ProjectManager;
import co.torrolia.android.projects.TimelineStore;
import co.torrolia.android.reduxevents.SelectBackupProjectAction;
import co.torrolia.android.threading.SchedulerProvider;

import com.annimon.stream.Stream;

import io.reactivex.Single;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectBackupProjectPresenter {
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private SchedulerProvider schedulers;
    private ProjectManager backupRepository;
    private TimelineStore settingsProvider;
    private AppPreferences settings;
    private RemoteConfigManager accountManager;
    private BackupFlow navigator;

    private SelectBackupProjectView view;

    public SelectBackupProjectPresenter(SchedulerProvider schedulers,
                                        ProjectManager backupRepository,
                                        TimelineStore settingsProvider,
                                        AppPreferences settings,
                                        RemoteConfigManager accountManager,
                                        BackupFlow navigator) {
        this.schedulers = schedulers;
        this.backupRepository = backupRepository;
        this.settingsProvider = settingsProvider;
        this.settings = settings;
        this.accountManager = accountManager;
        this.navigator = navigator;
    }

    private void onLoadError(Throwable e) {
        view.onError(e.getLocalizedMessage());
    }

    /**
     * The choice is saved and backup reset before the event is built, so listeners find the new
     * project already stored.
     */
    public void onProjectSelected(Integer projectId) {
        settings.setFreeBackupProjectId(projectId);
        navigator.resetBackup();

        Project tl = backupRepository.findProjectById(projectId);
        int p = backupRepository.getProjectItemCount(tl, false);

        // The remote-config partial backup day count is the threshold passed to TimelineStore; its
        // answer becomes the exceeds-free-limit flag.
        boolean enabled = settingsProvider.hasDaysWithSnippetsAbove(tl, accountManager.getPartialBackupDays());

        // The static instance is reused: each selection overwrites its project, count and flag
        // before posting, so subscribers should read the fields when the event arrives.
        SelectBackupProjectAction updatedSetting = SelectBackupProjectAction.updatedSetting;
        updatedSetting.setProject(tl);
        updatedSetting.setSnippetCount(p);
        updatedSetting.setExceedsFreeBackupLimit(enabled);
        EventBus.getDefault().post(updatedSetting);
    }

    public void attachView(SelectBackupProjectView view) {
        this.view = view;
    }

    void detachView() {
        disposables.clear();
    }

    /**
     * Reading and filtering run on io. Projects whose isTimeline is false are dropped, and even an
     * empty list reaches onProjectsLoaded on the main thread with the stored free project ID,
     * which may be null.
     */
    void loadProjects() {
        io.reactivex.disposables.Disposable disposable = Single.<List<Project>>create(emitter -> {
            List<Project> projects = backupRepository.getAllProjects();
            List<Project> filtered = Stream.of(projects)
                    .filter(Project::isTimeline)
                    .collect(com.annimon.stream.Collectors.toList());
            emitter.onSuccess(filtered);
        }).observeOn(schedulers.mainThread())
                .subscribeOn(schedulers.io()).subscribe(tls -> {
                    Integer id = settings.getFreeBackupProjectId();
                    view.onProjectsLoaded(tls, id);
                }, this::onLoadError);
        disposables.add(disposable);
    }

    interface SelectBackupProjectView {
        void onProjectsLoaded(List<Project> projects, Integer freeProjectId);
        void onError(String error);
    }
}
