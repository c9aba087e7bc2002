/*
 * Drives the daily-reminders fragment of settings and checks its effect on the alarm manager and
 * the notification manager that Robolectric records. setSwitch brings a switch to a wanted state
 * only by clicking when needed. pick fills in and answers the time-picker dialog the screen opens,
 * and assertOneAlarmAt checks the single scheduled alarm's local hour and minute. The last test
 * bypasses the screen and sends the alarm's broadcast itself, after AppStart.throughTheSplash has
 * put the bundled messages on the device.
 */
package co.torrolia.android.settings.reminders;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import co.torrolia.android.AppStart;
import co.torrolia.android.R;
import co.torrolia.android.settings.SettingsActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemindersJobsTest {

    /**
     * Clicks only when the state differs, so it works whatever a switch starts as. The final
     * assert catches a click that did not change the state.
     */
    private static void setSwitch(SettingsActivity activity, int id, boolean on) {
        CompoundButton button = activity.findViewById(id);
        if (button.isChecked() != on) {
            button.performClick();
        }
        shadowOf(getMainLooper()).idle();
        assertEquals(on, button.isChecked());
    }

    @Test
    public void turningOnMorningRemindersSchedulesADailyAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra carries the reminders fragment's tag, so the activity opens straight on that
        // fragment without a row click.
        Intent intent = new Intent(app, SettingsActivity.class)
                .putExtra("INITIAL_FRAGMENT_ARG", DailyRemindersFragment.Companion.getTag());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // With the badge switch off, no alarm at all is scheduled.
        setSwitch(activity, R.id.reminder_badge_switch, false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        setSwitch(activity, R.id.reminder_badge_switch, true);
        setSwitch(activity, R.id.morning_switch, true);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertTrue(!scheduled.isEmpty());
        // The last entry is read because it is the one the morning switch added after the badge
        // switch was turned back on.
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(scheduled.size() - 1);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(RemindersAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** Sets the time on the open picker and taps one of its buttons. */
    private static void pick(int hour, int minute, int buttonId) {
        // The first idle lets the dialog appear, and the second lets the button's effects, such as
        // scheduling or reverting the switch, run before the caller checks.
        shadowOf(getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = picker.findViewById(R.id.time_picker);
        time.setHour(hour);
        time.setMinute(minute);
        picker.findViewById(buttonId).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Exactly one alarm is expected, so a new time must replace the earlier alarm rather than add
     * to it. The trigger time is read through DateTime in the default time zone.
     */
    private static void assertOneAlarmAt(ShadowAlarmManager alarms, int hour, int minute) {
        assertEquals(1, alarms.getScheduledAlarms().size());
        DateTime at = new DateTime(alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        assertEquals(hour, at.getHourOfDay());
        assertEquals(minute, at.getMinuteOfHour());
    }

    @Test
    public void theCustomTimeSwitchPicksTheAlarmTimeAndCancelKeepsTheOldOne() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.daily_reminder_layout).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        setSwitch(activity, R.id.reminder_badge_switch, true);
        // Afternoon is turned off so that the only alarm left is the custom one, which keeps the
        // count in assertOneAlarmAt at one.
        setSwitch(activity, R.id.afternoon_switch, false);
        CompoundButton custom = activity.findViewById(R.id.custom_time_switch);

        setSwitch(activity, R.id.custom_time_switch, true);
        pick(6, 0, R.id.dialog_cancel_button);
        // Cancelling the picker when first enabling the custom time turns the switch back off and
        // schedules nothing.
        assertTrue(!custom.isChecked() && alarms.getScheduledAlarms().isEmpty());

        setSwitch(activity, R.id.custom_time_switch, true);
        pick(7, 15, R.id.dialog_ok_button);
        assertOneAlarmAt(alarms, 7, 15);

        // With the custom switch already on, tapping its row reopens the picker to change the
        // time.
        activity.findViewById(R.id.custom_time_layout).performClick();
        pick(21, 40, R.id.dialog_ok_button);
        assertOneAlarmAt(alarms, 21, 40);

        activity.findViewById(R.id.custom_time_layout).performClick();
        pick(5, 0, R.id.dialog_cancel_button);
        // Cancelling a change keeps the earlier 21:40 alarm and leaves the switch on.
        assertOneAlarmAt(alarms, 21, 40);
        assertTrue(custom.isChecked());
    }

    @Test
    public void theScreenTurnsWhileAReminderInfoIsShown() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        controller.get().findViewById(R.id.daily_reminder_layout).performClick();
        shadowOf(getMainLooper()).idle();
        controller.get().findViewById(R.id.master_questionmark).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // recreate destroys and rebuilds the activity as a configuration change would, with a
        // dialog open.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        // The info lost the icon it points at, so it closes; the reminders stay on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(controller.get().findViewById(R.id.master_questionmark));
    }

    @Test
    public void theReminderAlarmPostsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.throughTheSplash(); // puts the bundled reminder messages on the device
        // An explicit broadcast to the receiver does what the scheduled alarm would do when it
        // fires.
        app.sendBroadcast(new Intent(app, RemindersAlarmReceiver.class));
        shadowOf(getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(102);
        assertNotNull(notification);
        assertEquals("Reminders_2", notification.getChannelId());
        assertNotNull(notification.contentIntent);
        String messages = Files.readString(new File(app.getFilesDir(), "bundledData/reminders-categorized.json").toPath());
        // The text counts as valid only if it appears, quoted as a JSON string, in the bundled
        // messages file.
        assertTrue(messages.contains("\"" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\""));
    }
}
