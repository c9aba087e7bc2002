/*
 * Drives the privacy screen under Robolectric. It builds and starts the activity, clicks the agree
 * button, and then checks two results: the preference no longer asks for the privacy update, and
 * the dashboard activity was started.
 */
package co.torrolia.android.privacy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.R;
import co.torrolia.android.dashboard.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void agreeingClearsThePrivacyUpdateAndOpensTheDashboard() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Idling the main looper runs any work posted during setup, so the click below acts on a
        // settled screen.
        shadowOf(getMainLooper()).idle();

        activity.findViewById(R.id.agree_button).performClick();
        shadowOf(getMainLooper()).idle();

        // The flag is read through a newly built preferences object, not through the activity.
        assertFalse(new AppPreferences(RuntimeEnvironment.getApplication(), null).shouldShowPrivacyUpdate());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }
}
