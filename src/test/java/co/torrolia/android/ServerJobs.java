package co.torrolia.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import co.torrolia.android.settings.SettingsActivity;
import co.torrolia.server.LocalServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * For job tests that reach the app's own server: as a class rule it runs the local replacement
 * (stubs/co/torrolia/server) in-process on a free port over a fresh data folder, and points the app at
 * it. The app builds its server client when the application is created, so the rule is a class rule.
 */
public final class ServerJobs extends ExternalResource {

    private final TemporaryFolder data = new TemporaryFolder();
    private LocalServer server;

    @Override
    protected void before() throws Throwable {
        data.create();
        server = LocalServer.start(0, data.getRoot());
        System.setProperty("torrolia.api.baseUrl", server.getBaseUrl());
        System.setProperty("torrolia.google.driveRootUrl", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("torrolia.api.baseUrl");
        System.clearProperty("torrolia.google.driveRootUrl");
        data.delete();
    }

    public String baseUrl() {
        return server.getBaseUrl();
    }

    /** The folder the server's Drive replacement serves as the old app's Drive data. */
    public void driveFolder(File folder) {
        server.setDriveFolder(folder);
    }

    /** The server's data folder: its log, and the files it holds under files/<account>/. */
    public File folder() {
        return data.getRoot();
    }

    /** What the server wrote to its log, e.g. the mails it sent. */
    public String log() throws IOException {
        return new String(Files.readAllBytes(data.getRoot().toPath().resolve("server.log")), StandardCharsets.UTF_8);
    }

    /** The device's part: a phone has an Android id, which the app sends as its device id. */
    public static void deviceHasAnId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f0c0ffee00001");
    }

    /** Runs the main looper until the condition holds, while the app's network calls go on. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs up with e-mail from Settings, as a new user does, and waits for the screen it leads to. */
    public static void signUpInSettings(String name, String email, String password) throws InterruptedException {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.sign_in_or_account_layout);
        click(settings, R.id.sign_up_with_email_button);
        type(settings, R.id.name_edit_text, name);
        type(settings, R.id.email_edit_text, email);
        type(settings, R.id.password_edit_text, password);
        settings.findViewById(R.id.create_account_button).performClick();
        nextStarted(settings);
    }

    /** The user presses Home while the request that ask sends is held, and comes back; the request goes on after that. */
    public static void leaveAndComeBackWhileTheServerIsAsked(ActivityController<?> controller, Runnable ask) {
        TestScheduler network = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(io -> network);
        try {
            ask.run();
            controller.pause().stop();
            controller.restart().start().resume();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        network.triggerActions();
    }

    /** The text of the message bar the app shows at the top (SnackbarHelper), or "". */
    public static String snackbarText(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? "" : text.getText().toString();
    }
}
