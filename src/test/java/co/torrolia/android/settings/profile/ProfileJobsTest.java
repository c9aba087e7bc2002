/*
 * Runs full account flows through the profile part of settings against the local server that the
 * ServerJobs class rule starts once for the whole class. Each test signs up a new address through
 * signedUpProfile, reopens settings on the profile fragment, and then edits the profile and
 * avatar, changes the password and signs back in, or deletes the account. Results are read from
 * the application's session state through account(), and a few are checked on the server itself
 * with direct HTTP calls. Work that finishes off the main thread is awaited with waitFor.
 */
package co.torrolia.android.settings.profile;

import static android.os.Looper.getMainLooper;
import static co.torrolia.android.MachineFfmpeg.ffmpeg;
import static co.torrolia.android.ServerJobs.click;
import static co.torrolia.android.ServerJobs.nextStarted;
import static co.torrolia.android.ServerJobs.signUpInSettings;
import static co.torrolia.android.ServerJobs.snackbarText;
import static co.torrolia.android.ServerJobs.type;
import static co.torrolia.android.ServerJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.ServerJobs;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.network.entities.account.Account;
import co.torrolia.android.settings.SettingsActivity;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs of Settings' profile screens, against the local replacement of the app's server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private static final String PASSWORD = "first-password";

    /**
     * A class rule, so the server outlives single tests, and every test signs up its own address
     * so accounts never collide.
     */
    @ClassRule
    public static final ServerJobs server = new ServerJobs();
    /**
     * A fresh folder per test holds the generated gallery photo and is removed afterwards.
     */
    @Rule
    public final TemporaryFolder gallery = new TemporaryFolder();

    /**
     * Runs before every test, so each sign-up comes from a device that already has an identifier.
     */
    @Before
    public void deviceHasAnId() {
        ServerJobs.deviceHasAnId();
    }

    /**
     * Null when no one is signed in, which the sign-out and delete tests rely on.
     */
    private static Account account() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getSessionState().authenticatedAccount();
    }

    /**
     * Idles the main looper so pending fragment transactions are committed before the container is
     * read.
     */
    private static Fragment shown(SettingsActivity activity) {
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Signs up from Settings; Settings opened again shows the account, whose row opens the profile. */
    private static SettingsActivity signedUpProfile(String email) throws InterruptedException {
        // signUpInSettings, a ServerJobs helper, performs the sign-up. A new SettingsActivity is
        // then built so its rows reflect the signed-in state.
        signUpInSettings("Eve", email, PASSWORD);

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(again, R.id.sign_in_or_account_layout);
        assertTrue(shown(again) instanceof ProfileInfoFragment);
        return again;
    }

    /** Types into the prompt the profile screen opened and confirms it. */
    private static void confirmPrompt(String text) {
        // The prompt is the latest dialog, so this must run right after the click that opens it.
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText(text);
        ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void editedProfileAndAvatarAreWhatTheServerAnswered() throws Exception {
        SettingsActivity settings = signedUpProfile("eve@example.com");
        // On the profile screen this id opens the edit fragment, and the same id on the edit
        // screen then starts the photo picker.
        click(settings, R.id.edit_profile_photo_button);
        assertTrue(shown(settings) instanceof EditProfileFragment);

        // The avatar: a photo (made with ffmpeg) picked in the system's gallery.
        File photo = new File(gallery.getRoot(), "photo.jpg");
        // A single 320 by 240 frame gives the upload a small, valid image file.
        ffmpeg("-f", "lavfi", "-i", "color=c=orange:s=320x240", "-frames:v", "1", photo.getPath());
        // The permission is granted before the tap, so the tap goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.edit_profile_photo_button).performClick();
        // The result is delivered for the very intent the picker was started with, carrying a file
        // URI in place of a gallery choice.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload completes asynchronously, so the test polls until the session's account
        // carries an avatar URL.
        waitFor(() -> account().getAvatarUrl() != null);
        // Fetching the URL shows the server stored and serves the image, not only that the app
        // recorded a URL.
        try (Response avatar = new OkHttpClient().newCall(new Request.Builder().url(account().getAvatarUrl()).build()).execute()) {
            assertTrue(avatar.body().bytes().length > 0);
        }

        type(settings, R.id.name_edit_text, "Eve Adams");
        type(settings, R.id.email_edit_text, "eve.adams@example.com");
        settings.findViewById(R.id.save_button).performClick();
        // The return to the profile fragment marks the end of the save round trip, and only then
        // are the account fields read.
        waitFor(() -> shown(settings) instanceof ProfileInfoFragment);
        assertEquals("Eve Adams", account().getName());
        assertEquals("eve.adams@example.com", account().getEmail());
        // Changing the email clears its verified flag, and the server log shows a mail sent to the
        // new address.
        assertFalse(account().isEmailVerified());
        assertTrue(server.log().contains("Mail to eve.adams@example.com"));
    }

    @Test
    public void passwordChangedOnceWrongThenSignOutAndSignInWithTheNewOne() throws Exception {
        SettingsActivity settings = signedUpProfile("fay@example.com");
        click(settings, R.id.change_password_button);
        type(settings, R.id.current_password_edit_text, "not-my-password");
        type(settings, R.id.new_password_edit_text, "second-password");
        settings.findViewById(R.id.save_button).performClick();
        // A wrong current password leaves the edit screen open with this message, so the same
        // fields can be retyped without navigating.
        waitFor(() -> snackbarText(settings).equals("Your current password is wrong."));
        type(settings, R.id.current_password_edit_text, PASSWORD);
        settings.findViewById(R.id.save_button).performClick();
        waitFor(() -> shown(settings) instanceof ProfileInfoFragment);

        // Signing out starts the dashboard and leaves the session with no account.
        settings.findViewById(R.id.sign_out_button).performClick();
        assertEquals(DashboardActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertNull(account());

        // A new settings activity shows the signed-out rows, and the sign-in uses the new
        // password, which proves the change reached the server.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(again, R.id.sign_in_or_account_layout);
        click(again, R.id.sign_in_with_email_button);
        type(again, R.id.email_edit_text, "fay@example.com");
        type(again, R.id.password_edit_text, "second-password");
        again.findViewById(R.id.sign_in_button).performClick();
        // The activity that signing in starts is taken before the account is read.
        nextStarted(again);
        assertEquals("fay@example.com", account().getEmail());
    }

    @Test
    public void deletedAccountWithItsPasswordAndLocalDataSignsOut() throws Exception {
        SettingsActivity settings = signedUpProfile("gus@example.com");
        settings.findViewById(R.id.delete_account_button).performClick();
        confirmPrompt(PASSWORD);
        // The password prompt is gone once the latest dialog no longer has its input field. At
        // that point the local-data question has replaced it.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.editTextDialogUserInput) == null);

        // Then the app asks whether to remove this device's data too.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(DashboardActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertNull(account());
        // A direct sign-in with the old credentials, bypassing the app, must be refused with 401,
        // so the account is gone on the server as well as on the device.
        try (Response signIn = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "sessions")
                .post(new FormBody.Builder().add("email", "gus@example.com").add("password", PASSWORD).build())
                .build()).execute()) {
            assertEquals(401, signIn.code());
        }
    }
}
