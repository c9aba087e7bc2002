/*
 * Runs the settings screen under Robolectric and checks what a signed-out user sees and where its
 * rows lead. The static helper shown() drains the main looper before reading the fragment
 * container, so each fragment switch has finished before it is checked. Rows that open fragments
 * are checked in place. Rows that start other activities are followed by building those activities
 * from the intents Robolectric recorded. The second test first runs AppStart.throughTheSplash so
 * that the bundled team page and backers list exist on the device.
 */
package co.torrolia.android.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.torrolia.android.AppStart;
import co.torrolia.android.R;
import co.torrolia.android.settings.account.SettingsCreateAccountFragment;
import co.torrolia.android.settings.backers.KickstarterBackersActivity;
import co.torrolia.android.settings.ourteam.OurTeamActivity;
import co.torrolia.android.settings.reminders.DailyRemindersFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * Fragment transactions run on the main looper, so idling it first makes findFragmentById see
     * the fragment the last click asked for rather than the previous one.
     */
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

        // Signed out, the account row leads to the create-account fragment rather than a profile.
        activity.findViewById(R.id.sign_in_or_account_layout).performClick();
        assertTrue(shown(activity) instanceof SettingsCreateAccountFragment);

        // Popping brings the settings list back into the container, so the reminder row can be
        // found and clicked.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.findViewById(R.id.daily_reminder_layout).performClick();
        assertTrue(shown(activity) instanceof DailyRemindersFragment);
    }

    @Test
    public void ourTeamShowsItsPageAndKickstarterBackersListTheirNames() throws Exception {
        AppStart.throughTheSplash(); // puts the bundled team page and backers list on the device
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shown(settings);

        settings.findViewById(R.id.our_team_layout).performClick();
        // Robolectric only records started activities, so the next activity is built by hand from
        // the intent the row click recorded.
        OurTeamActivity team = Robolectric.buildActivity(OurTeamActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        File page = new File(settings.getFilesDir(), "bundledData/team.html");
        // A non-empty file shows the splash really copied the page, so the URL check below refers
        // to real content.
        assertTrue(page.length() > 0);
        // The web view is expected to load the file-scheme URL made from the copy's absolute path,
        // not a network address.
        assertEquals("file:///" + page.getAbsolutePath(),
                shadowOf((WebView) team.findViewById(R.id.web_view)).getLastLoadedUrl());

        settings.findViewById(R.id.kickstarter_backers_layout).performClick();
        KickstarterBackersActivity backers = Robolectric.buildActivity(KickstarterBackersActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        // The label counts the names in the bundled list, which holds five.
        assertEquals("5 backers", ((TextView) backers.findViewById(R.id.number_of_backers_label)).getText().toString());
        RecyclerView names = backers.findViewById(R.id.recycler_view);
        // The first row is the name that sorts first under the backers' sort rule.
        assertEquals("Ann Baker", ((TextView) names.getChildAt(0).findViewById(R.id.baker_name)).getText().toString());
    }
}
