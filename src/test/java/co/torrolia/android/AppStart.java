package co.torrolia.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import co.torrolia.android.onboarding.SplashActivity;

import org.robolectric.Robolectric;

/**
 * Starts the app as the launcher does: the splash runs the preloader, which puts the bundled
 * assets on the device, and then hands on to the next screen, whose intent is returned.
 */
public final class AppStart {

    private AppStart() {
    }

    public static Intent throughTheSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }
}
