/*
 * Single-constant enum, used as a ReduxEvent, that carries a project, a free-backup-limit flag and
 * a snippet count through setters.
 */
package co.torrolia.android.reduxevents;

import co.torrolia.android.entities.Project;

public enum SelectBackupProjectAction implements ReduxEvent {

    /**
     * This is the only constant, so every sender shares it, and each setter call overwrites the
     * values that all holders see.
     */
    updatedSetting;

     Project mProject;

    boolean exceedsFreeBackupLimit;

     int snippetCount;

    public Project getProject() {
        return mProject;
    }

    public void setExceedsFreeBackupLimit(boolean exceedsFreeBackupLimit) {
        this.exceedsFreeBackupLimit = exceedsFreeBackupLimit;
    }

    public void setProject(Project project) {
        mProject = project;
    }

    public void setSnippetCount(int snippetCount) {
        this.snippetCount = snippetCount;
    }
}
