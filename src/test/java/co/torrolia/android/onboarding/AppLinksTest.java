/*
 * Checks the app's deep links end to end. The package manager resolves a VIEW intent against the
 * manifest, and Robolectric starts the chosen activity. For links that go through the splash, the
 * test waits for the intent the splash starts and then starts that screen too. Each screen is then
 * checked for what the link set up: the pro screen's entry point and offer dialog, the migration
 * screen's authentication and source selection, and the verification screen's progress message or
 * early finish.
 */
package co.torrolia.android.onboarding;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.ComponentStores;
import co.torrolia.android.R;
import co.torrolia.android.migration.drive.MigrationGDriveAuthentication;
import co.torrolia.android.migration.view.MigrationActivity;
import co.torrolia.android.navigation.ProEntryPoint;
import co.torrolia.android.onboarding.verifyemail.VerifyEmailActivity;
import co.torrolia.android.subscription.yearly.ProYearlyScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Links from outside (a browser, a mail app) reach the app through the manifest's VIEW filters. */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    /** The link as a browser hands it on: the package manager picks the activity from the manifest. */
    private static Intent resolved(String link, Class<? extends Activity> expected) {
        // MATCH_DEFAULT_ONLY keeps only filters that also declare the DEFAULT category, on top of
        // BROWSABLE.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // The link is the assertion message, so a failure names the link that did not resolve.
        assertNotNull(link, info);
        assertEquals(link, expected.getName(), info.activityInfo.name);
        // Pins the resolved class so the activity built from this intent is the one the manifest
        // chose.
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Where the splash goes with the link, for a user past onboarding; that screen is then started. */
    private static <T extends Activity> ActivityController<T> openedBySplash(String link, Class<T> expected)
            throws Exception {
        // Writes the onboarding flag in the provided AppPreferences before the splash starts.
        ComponentStores.<AppPreferences>provided("appPreferencesProvider").setOnboardingShown(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, resolved(link, SplashActivity.class))
                .setup().get();
        Intent next = null;
        // The splash routes asynchronously. The loop runs up to 100 rounds of 50 ms, about 5 s,
        // idling the main looper each round so posted work runs, until the splash has started
        // something.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(link, next);
        assertEquals(link, expected.getName(), next.getComponent().getClassName());
        // Starts the screen the splash chose with the splash's own intent, extras included.
        return Robolectric.buildActivity(expected, next).setup();
    }

    private static Fragment proScreen(ActivityController<ProYearlyScreenActivity> controller) {
        // Idling first commits pending fragment transactions, so the container holds the screen's
        // fragment.
        shadowOf(getMainLooper()).idle();
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void offerLinksOpenTheProScreenAndAnUnknownCodeItsInvalidOfferDialog() throws Exception {
        // All four link forms, including the one with a query parameter, must resolve to the
        // splash.
        for (String link : new String[] {"https://app.example/link/xXgp", "https://app.example/link/ny2021",
                "https://app.example/link/ownitbabe", "https://app.example/pro?offer=qHki"}) {
            resolved(link, SplashActivity.class);
        }

        ActivityController<ProYearlyScreenActivity> offer =
                openedBySplash("https://app.example/link/qHki?campaign=mail", ProYearlyScreenActivity.class);
        assertEquals(ProEntryPoint.deepLink15, offer.getIntent().getSerializableExtra("PRO_ENTRY_POINT"));
        // No child fragment means no invalid-offer dialog was shown.
        assertTrue(proScreen(offer).getChildFragmentManager().getFragments().isEmpty());

        ActivityController<ProYearlyScreenActivity> unknown =
                openedBySplash("https://app.example/link/nope", ProYearlyScreenActivity.class);
        // An unknown code opens the same pro screen, with the dialog as its first child.
        assertTrue(proScreen(unknown).getChildFragmentManager().getFragments().get(0) instanceof DiscountInvalidDialog);
    }

    @Test
    public void theDriveReturnLinkOpensTheMigrationScreenOnDrive() throws Exception {
        // An hour ahead, so the expiry carried in the link lies in the future.
        long expiry = System.currentTimeMillis() + 3_600_000L;
        ActivityController<MigrationActivity> migration = openedBySplash("https://auth.example/android/migrate"
                + "?access_token=at&refresh_token=rt&expiry=" + expiry, MigrationActivity.class);
        // The link's three query parameters arrive as one parcelable extra; the comparison relies
        // on that class's equals.
        assertEquals(new MigrationGDriveAuthentication("at", "rt", expiry),
                migration.getIntent().getParcelableExtra("MIGRATION_GDRIVE_AUTHENTICATION_ARG"));
        // The selection indicator for the GDrive source is visible.
        assertEquals(View.VISIBLE, migration.get().findViewById(R.id.gdrive_selection_indicator).getVisibility());
        // Ends the Drive reading the screen started (it retries until its screen goes).
        migration.pause().stop().destroy();
    }

    @Test
    public void theVerificationLinkOpensTheEmailVerificationScreenAndOneWithoutTokenCloses() {
        String link = "https://app.example/email-verification";
        VerifyEmailActivity screen = Robolectric.buildActivity(VerifyEmailActivity.class,
                resolved(link + "?token=t1", VerifyEmailActivity.class)).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.verifying_email_in_progress),
                ((TextView) screen.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // Without the token query parameter, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(VerifyEmailActivity.class, resolved(link, VerifyEmailActivity.class))
                .setup().get().isFinishing());
    }
}
