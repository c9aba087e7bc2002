/*
 * Holds the project list in memory and writes it whole to STORED_PROJECTS_DISK_KEY6 through
 * AppFileStore. The object's own monitor guards the list, while saveLock serializes the disk
 * writes. Each mutating method changes the list under the monitor and saves after releasing it.
 * After load or clearProjects, an empty list is seeded with a timeline project with ID 1 and a
 * freestyle project with ID 2.
 */
package co.torrolia.android.projects;

import co.torrolia.android.date.TimeFormats;
import co.torrolia.android.entities.FreestyleProject;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.enums.ProjectType;

import com.google.android.gms.common.util.CollectionUtils;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProjectStore {

  private List<Project> projects;
  private final AppFileStore fileStore;
  private final Object saveLock = new Object();

  public ProjectStore(AppFileStore fileStore) {
    this.fileStore = fileStore;
    projects = new ArrayList<>();
  }

  /**
   * The emptiness check and the adds happen under one lock, so concurrent callers add the defaults
   * only once; the save happens outside that lock.
   */
  private void createDefaultProjects() {
    boolean saveNeeded = false;
    synchronized (this) {
      if (CollectionUtils.isEmpty(projects)) {
        saveNeeded = true;
        Project defaultProject =
          new Project(1, ProjectType.ProjectTypeTimeline, "My Timeline",
            false);
        defaultProject.setTimelineDaysFilenamePrefix("TimelineDays");
        projects.add(defaultProject);
        projects.add(new FreestyleProject(2, ProjectType.ProjectTypeFreestyle,
          "My Freestyle", true));
      }
    }
    if (saveNeeded)
      saveProjects();
  }

  /**
   * getProjects takes the list monitor inside saveLock and returns a copy, so the file receives a
   * snapshot of the list.
   */
  private void saveProjects() {
    synchronized (saveLock) {
      fileStore.saveObject(getProjects(), "STORED_PROJECTS_DISK_KEY6");
    }
  }

  public Project createProject(ProjectType projectType, String title,
    boolean automaticallyAddLocationToSnippets) {
    Project projectToAdd = null;
    synchronized (this) {
      // The ID is the current epoch seconds cast to int, moved past any ID a stored project has.
      int projectId = (int) TimeFormats.nowSeconds();
      while (getProjectById(projectId) != null) {
        projectId++;
      }

      switch (projectType) {
        case ProjectTypeTimeline:
          projectToAdd =
            new Project(projectId, projectType, title, automaticallyAddLocationToSnippets);
          projectToAdd.setTimelineDaysFilenamePrefix("TimelineDays");
          break;

        case ProjectTypeFreestyle:
          projectToAdd =
            new FreestyleProject(projectId, projectType, title, automaticallyAddLocationToSnippets);
          break;
      }

      projects.add(projectToAdd);
    }

    saveProjects();
    return projectToAdd;
  }

  public List<Project> getProjects() {
    synchronized (this) {
      // Returns a copy, so callers can iterate while others change the store; the Project objects
      // inside it are shared.
      return new ArrayList<>(projects);
    }
  }

  public int getProjectCount() {
    synchronized (this) {
      return projects.size();
    }
  }

  public boolean removeProject(Project project) {
    boolean status;
    synchronized (this) {
      status = projects.remove(project);
    }
    if (status) {
      saveProjects();
    }
    return status;
  }

  public Completable load() {
    return Completable.create(sub -> {
      synchronized (this) {
        List<Project> loadedProjects =
          fileStore.loadList("STORED_PROJECTS_DISK_KEY6", Project.class);
        // A missing or unreadable file keeps the current list, which the next step then seeds if
        // it is empty.
        if (loadedProjects != null) {
          this.projects = loadedProjects;
        }
      }

      createDefaultProjects();
      sub.onComplete();
    });
  }

  public Project getProjectById(Integer projectID) {
    synchronized (this) {
      for (Project project : projects) {
        if (project.getProjectID().equals(projectID)) {
          return project;
        }
      }
    }

    return null;
  }

  public void clearProjects() {
    synchronized (this) {
      this.projects = new ArrayList<>();
    }

    createDefaultProjects();
  }

  /**
   * Refuses an ID that is already present and returns false without saving; idx must lie within
   * 0..size or add throws.
   */
  public boolean insertProject(Project project, int idx) {
    synchronized (this) {
      for (Project insertedProject : projects) {
        if (insertedProject.getProjectID().equals(project.getProjectID())) {
          java.lang.String.format(
            "Refusing to create project %s because ID %d is already taken by %s", project,
            project.getProjectID(), insertedProject);
          return false;
        }
      }
      projects.add(idx, project);
    }
    saveProjects();
    return true;
  }

  public void updateProject(Project project) {
    synchronized (this) {
      // indexOf matches by Project.equals; when nothing matches, the project is appended.
      int index = projects.indexOf(project);
      if (index != -1) {
        projects.set(index, project);
      } else {
        projects.add(project);
      }
    }
    saveProjects();
  }

  /**
   * Changes the given object and saves the list, so the change is written only when this object is
   * the instance the list holds.
   */
  public void markProjectUpdated(Project project) {
    project.setUpdatedAt(new Date());
    saveProjects();
  }

  public void updateProjectSettings(Project project, String title,
    boolean automaticallyAddLocationToSnippets) {
    project.setTitle(title);
    project.setAutomaticallyAddLocationToSnippets(automaticallyAddLocationToSnippets);
    saveProjects();
  }
}
