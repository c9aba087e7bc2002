/*
 * Turns session and backup state into status strings for display. In both methods a non-null
 * BackupState error message is returned ahead of any time-based or engine-based text.
 */
package co.torrolia.android.date;

import android.content.Context;

import co.torrolia.android.R;
import co.torrolia.android.entities.backup.BackupEngineState;
import co.torrolia.android.entities.states.BackupState;
import co.torrolia.android.entities.states.SessionState;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BackupMessages {

    /**
     * A formatter shared by all calls, using the default locale: full weekday, day, full month
     * name, year, then "at" and 24-hour time.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, d MMMM yyyy 'at' HH:mm");

    public static String getBackupStatusMessage(Context context, SessionState sessionState, BackupState state) {
        // Signed-out sessions get an empty string even when the backup state holds an error.
        if (!sessionState.isAuthenticated()) {
            return "";
        }
        String error = state.getErrorMessage();
        if (error != null) {
            return error;
        }
        Date lastBackupTime = state.getLastBackedUp();
        if (lastBackupTime != null) {
            String time = dateFormat.format(lastBackupTime);
            return context.getString(R.string.last_backup_time, time);
        } else {
            return context.getString(R.string.device_has_never_been_backed_up);
        }
    }

    public static String getEngineStatusMessage(Context context, BackupState state) {
        String statusMessage = state.getErrorMessage();
        if (statusMessage != null) {
            return statusMessage;
        }
        BackupEngineState engineState = state.getEngineState();
        switch (engineState) {
            case backingUp:
                Long remaining = state.getEstimatedTimeRemainingMs();
                if (remaining == null) {
                    return context.getString(R.string.estimated_time_remaining);
                } else {
                    // Truncates to whole seconds and minutes: 45000 ms gives the about-a-minute
                    // text, while 150000 ms gives 150 s and so 2 minutes.
                    long seconds = remaining / 1000;
                    if (seconds < 60) {
                        return context.getString(R.string.about_minute_left);
                    } else {
                        int minutes = (int) (seconds / 60);
                        return context.getString(R.string.minutes_remaining, minutes);
                    }
                }
            // These cases set statusMessage and fall through to the shared return. Stopped and
            // ready give an empty string; an unlisted state returns null, the value left over from
            // the error check.
            case waitingForInternet:
                statusMessage = context.getString(R.string.waiting_for_internet_connection);
                break;
            case waitingForWifi:
                statusMessage = context.getString(R.string.waiting_for_wifi);
                break;
            case stopped:
            case ready:
                statusMessage = "";
                break;
        }
        return statusMessage;
    }

}
