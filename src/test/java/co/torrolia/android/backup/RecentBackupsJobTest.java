/*
 * Robolectric tests drive the backup screen of SettingsActivity against the server that the
 * ServerJobs class rule runs. The first test acts as the user's other device: it creates an
 * account and a finalized snapshot over plain HTTP, signs the app in with the same credentials,
 * opens the restore list and checks that the row appears but a click on it is refused. The second
 * test signs up, opens backup and restore, and leaves and comes back while the list request is in
 * flight. It then waits for the progress bar to hide.
 */
package co.torrolia.android.backup;

import static co.torrolia.android.ServerJobs.click;
import static co.torrolia.android.ServerJobs.snackbarText;
import static co.torrolia.android.backup.BackupAndRestoreJobTest.backupScreen;
import static co.torrolia.android.backup.BackupAndRestoreJobTest.laidOut;
import static co.torrolia.android.backup.BackupAndRestoreJobTest.signIn;
import static co.torrolia.android.backup.BackupAndRestoreJobTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.torrolia.android.R;
import co.torrolia.android.ServerJobs;
import co.torrolia.android.settings.SettingsActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The list of recent backups, against the local replacement of the app's server. */
@RunWith(RobolectricTestRunner.class)
public class RecentBackupsJobTest {

    /**
     * A class rule, so one server serves every test in this class.
     */
    @ClassRule
    public static final ServerJobs server = new ServerJobs();

    /**
     * Runs before each test, so each one starts with a device id in place.
     */
    @Before
    public void deviceHasAnId() {
        ServerJobs.deviceHasAnId();
    }

    /** Another device of the user, talking to the server directly. */
    private static JsonObject otherDevice(String url, String token, String type, String body) throws Exception {
        // POSTs the body with the given content type. Basic auth, with "token" as the user name
        // and the token as the password, is added only when a token is given, so account creation
        // can go unauthenticated.
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(body, MediaType.get(type)));
        if (token != null) {
            request.header("Authorization", Credentials.basic("token", token));
        }
        // try-with-resources closes the response; a body that is not a JSON object makes
        // getAsJsonObject throw.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * The token comes from meta.token in the account-creation reply and authorizes the later
     * calls.
     */
    @Test
    public void aBackupFromANewerAppIsListedButRefused() throws Exception {
        // The user's other device, on a newer app, backed up with a manifest schema this app can't read.
        String token = otherDevice(server.baseUrl() + "accounts", null, "application/x-www-form-urlencoded",
                "account[name]=Ida&account[email]=ida@example.com&account[password]=ida-password")
                .getAsJsonObject("meta").get("token").getAsString();
        // The snapshot is tagged with device name "Tablet" and manifest schema "7"; the reply
        // carries the link used next.
        JsonObject created = otherDevice(server.baseUrl() + "snapshots", token, "application/json",
                "{\"device_id\":\"other\",\"device_name\":\"Tablet\",\"platform\":\"Android\",\"manifest\":{\"schema\":\"7\","
                        + "\"partial\":false,\"projects\":[],\"snippets\":{},\"timeline_days\":{}}}");
        // Follows the finalize_snapshot link returned by the create call.
        otherDevice(created.getAsJsonObject("links").get("finalize_snapshot").getAsString(), token, "application/json", "{}");

        // The app signs in as the same user, so the other device's snapshot is in its list.
        signIn("ida@example.com", "ida-password");
        SettingsActivity settings = backupScreen();
        click(settings, R.id.restore_button);
        // Polls until the list holds exactly one row, the snapshot made above.
        until(() -> laidOut(settings.getWindow().getDecorView(), R.id.recent_backups_list).getChildCount() == 1);
        RecyclerView list = laidOut(settings.getWindow().getDecorView(), R.id.recent_backups_list);
        // The row text begins with the device name given at creation.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.backup_device_and_size_field)).getText().toString()
                .startsWith("Tablet ("));

        list.getChildAt(0).performClick();
        // The message is formatted with "7", the snapshot's schema, and "6".
        assertEquals(settings.getString(R.string.unsupported_backup_schema, "7", "6"), snackbarText(settings));
        // Still showing RecentBackupsFragment means the click did not move on to a restore.
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof RecentBackupsFragment);
    }

    @Test
    public void theListStillLoadsWhenTheUserLeavesAndComesBackWhileItLoads() throws Exception {
        // Creates and signs in a new account through the settings screens.
        ServerJobs.signUpInSettings("Oda", "oda@example.com", "oda-password");
        // setup() takes the activity through create, start and resume.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Opens backup and restore, where the restore button lives.
        click(controller.get(), R.id.backup_and_restore_layout);
        // Home, before the list arrives
        ServerJobs.leaveAndComeBackWhileTheServerIsAsked(controller, () -> click(controller.get(), R.id.restore_button));

        // Reads the fragment showing after the activity came back, not one held from before.
        View shown = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        // Passes only once the progress bar is GONE, that is, once the list finished loading after
        // the return.
        until(() -> shown.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }
}
