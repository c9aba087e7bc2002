/*
 * Applies one ReduxEvent to a BackupState and returns the result. For BackupAction and
 * SelectBackupProjectAction, it switches on the constant and copies payload values from the action
 * into the state with its setters. Any other event returns the state untouched.
 */
package co.torrolia.android.reducers;

import co.torrolia.android.entities.backup.BackupAction;
import co.torrolia.android.entities.states.BackupState;
import co.torrolia.android.reduxevents.ReduxEvent;
import co.torrolia.android.reduxevents.SelectBackupProjectAction;

public class BackupStateReducer {

    /**
     * The state is changed in place and the same object is returned, except for clear, which
     * returns a new one. A null state throws NullPointerException for any constant that calls a
     * setter; for unrelated events it is returned as null.
     */
    public BackupState reduce(ReduxEvent action, BackupState state) {

        if(action instanceof BackupAction){
            BackupAction actionBackup = (BackupAction) action;
            // The case labels are constants, so BackupAction is an enum. Payload getters such as
            // getTotalSnippets read values held on that constant.
            switch (actionBackup) {
                case initialize:
                    state.setFreeBackupProjectID(actionBackup.getFreeBackupProjectId());
                    state.setUserEnabled(actionBackup.isUserEnabledBackup());
                    break;
                case enable:
                    state.setUserEnabled(true);
                    state.setTotalSnippets(actionBackup.getTotalSnippets());
                    state.setUploadedSnippets(actionBackup.getUploadedSnippets());
                    break;
                // disable clears the counters, size, time estimate and error. It keeps
                // lastBackedUp, the project id and the engine state.
                case disable:
                    state.setUserEnabled(false);
                    state.setTotalSnippets(0);
                    state.setUploadedSnippets(0);
                    state.setTotalSize(0l);
                    state.setEstimatedTimeRemainingMs(null);
                    state.setErrorMessage(null);
                    break;

                case start:
                    state.setErrorMessage(null);
                    break;
                case fail:
                    state.setErrorMessage(actionBackup.getErrorMessage());
                    break;
                // cancel does the same reset as disable but leaves userEnabled as it was.
                case cancel:
                    state.setTotalSize(0l);
                    state.setTotalSnippets(0);
                    state.setUploadedSnippets(0);
                    state.setEstimatedTimeRemainingMs(null);
                    state.setErrorMessage(null);
                    break;
                // progress overwrites all four values from the action. For example, size 500,
                // total 10 and uploaded 4 leave the state at 4 of 10, with that size and time
                // estimate.
                case progress:
                    state.setTotalSize(actionBackup.getSize());
                    state.setTotalSnippets(actionBackup.getTotalSnippets());
                    state.setUploadedSnippets(actionBackup.getUploadedSnippets());
                    state.setEstimatedTimeRemainingMs(actionBackup.getEstimatedTimeRemainingMs());
                    break;
                // complete records only the date; counters and size keep their last progress
                // values.
                case complete:
                    state.setLastBackedUp(actionBackup.getDate());
                    break;
                case clear:
                    // clear throws away every field, including the project id and engine state,
                    // and returns a new default BackupState.
                    state = new BackupState();
                    break;
                case updateEngineState:
                    state.setEngineState(actionBackup.getBackupEngineState());
                    break;
            }
        }

        else if(action instanceof SelectBackupProjectAction){
            SelectBackupProjectAction actionBackupProject = (SelectBackupProjectAction) action;
            // Only updatedSetting is handled; any other constant leaves the state unchanged.
            switch (actionBackupProject) {
                case updatedSetting :
                    state.setFreeBackupProjectID(actionBackupProject.getProject().getProjectID());
                    break;
            }
        }

        // Returns the same object it was given, except after clear.
        return state;
    }
}
