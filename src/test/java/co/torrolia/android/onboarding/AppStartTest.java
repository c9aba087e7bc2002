/*
 * Starts from the application as Robolectric creates it and checks what a fresh install has after
 * startup. The component and app state exist, the splash's route leads to onboarding, and the
 * preloader has copied files into app storage.
 */
package co.torrolia.android.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import co.torrolia.android.AppStart;
import co.torrolia.android.MainApplication;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void aFreshInstallStartsThroughTheSplashIntoOnboarding() throws Exception {
        // Robolectric builds the application class named in the manifest, so the cast holds.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getComponent());
        assertNotNull(app.getAppState());

        // The intent the splash starts; on a fresh install it names OnboardingActivity.
        Intent next = AppStart.throughTheSplash();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());

        // the preloader copied the date-stamp font and the bundled folders to the device
        assertTrue(new File(app.getFilesDir(), "ffmpegAssets/videoFont.ttf").length() > 0);
        // Each folder's listing on the device must equal that asset folder's listing.
        for (String folder : new String[] {"media", "bundledData", "migration"}) {
            String[] onDevice = new File(app.getFilesDir(), folder).list();
            // File.list has no set order, so the listing is sorted before comparing; a missing
            // folder returns null and fails here.
            Arrays.sort(onDevice);
            assertEquals(Arrays.asList(app.getAssets().list(folder)), Arrays.asList(onDevice));
        }
    }
}
