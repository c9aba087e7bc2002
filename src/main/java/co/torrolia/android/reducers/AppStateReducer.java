/*
 * Keeps the application state up to date in a Redux style. The constructor registers the instance
 * on the default EventBus. Each ReduxEvent posted there is passed to the backup reducer, and the
 * result is stored on MainApplication as a new AppState. A ReduxEventBase is then posted so that
 * listeners know the state changed.
 */
package co.torrolia.android.reducers;

import android.content.Context;

import co.torrolia.android.MainApplication;
import co.torrolia.android.entities.states.AppState;
import co.torrolia.android.entities.states.BackupState;
import co.torrolia.android.reduxevents.ReduxEvent;
import co.torrolia.android.reduxevents.ReduxEventBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AppStateReducer {

    private BackupStateReducer backupReducer;

    public AppStateReducer(Context context) {
        backupReducer = new BackupStateReducer();
        // Every instance constructed is registered, so two instances would each reduce every event
        // and post two change signals.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void reduceAppState(ReduxEvent action){

        AppState state = MainApplication.getInstance().getAppState();
        // A missing state is replaced by a fresh AppState, so the first event has a backup state
        // to reduce.
        if(state == null)
            state = new AppState();


        BackupState backupState = backupReducer.reduce(action, state.getBackup());
        // The new AppState is built only from the reduced backup state.
        MainApplication.getInstance().setAppState(new AppState(backupState));

        // signal that the state has changed
        EventBus.getDefault().post(new ReduxEventBase());
    }

}
