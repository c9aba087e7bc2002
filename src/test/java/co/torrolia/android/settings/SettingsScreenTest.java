package co.torrolia.android.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.torrolia.android.R;
import co.torrolia.android.settings.account.SettingsCreateAccountFragment;
import co.torrolia.android.settings.reminders.DailyRemindersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private static Fragment shown(SettingsActivity activity) {
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void signedOutRowsShowAndOpenTheirScreens() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(shown(activity) instanceof SettingsFragment);
        assertTrue(((TextView) activity.findViewById(R.id.app_version)).getText().toString().startsWith("Version"));
        assertEquals(activity.getString(R.string.sign_in_or_get_account),
                ((TextView) activity.findViewById(R.id.sign_in_or_account_textview)).getText().toString());

        activity.findViewById(R.id.sign_in_or_account_layout).performClick();
        assertTrue(shown(activity) instanceof SettingsCreateAccountFragment);

        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.findViewById(R.id.daily_reminder_layout).performClick();
        assertTrue(shown(activity) instanceof DailyRemindersFragment);
    }
}
