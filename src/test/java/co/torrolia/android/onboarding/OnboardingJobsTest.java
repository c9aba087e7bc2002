package co.torrolia.android.onboarding;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.permissions.CalendarStoragePermissionActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

    private static HttpServer server;
    private static final List<String> requests = new CopyOnWriteArrayList<>();

    private static final String ACCOUNT =
            "{\"id\":\"a1\",\"name\":\"Ana\",\"email\":\"ana@example.com\",\"has_password\":true}";

    /** The app builds its server client at start, so the local server is up before that. */
    @BeforeClass
    public static void startLocalServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path);
            String body;
            if (path.endsWith("/sessions")) {
                body = "{\"entities\":{\"accounts\":{\"a1\":" + ACCOUNT + "}},"
                        + "\"meta\":{\"accounts\":[\"a1\"],\"token\":\"tok-1\"}}";
            } else if (path.endsWith("/sessions/check-in")) {
                body = "{\"entities\":{\"accounts\":{\"a1\":" + ACCOUNT + "},\"subscriptions\":{}},"
                        + "\"meta\":{\"accounts\":[\"a1\"],\"subscriptions\":[],"
                        + "\"android_product_offers\":{\"pro\":{\"monthly\":\"m\",\"yearly\":\"y\"}}}}";
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("torrolia.api.baseUrl",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
    }

    @AfterClass
    public static void stopLocalServer() {
        server.stop(0);
        System.clearProperty("torrolia.api.baseUrl");
    }

    private static Fragment shown(OnboardingActivity activity) {
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void welcomeOpensCreateAccountAndSignIn() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        assertTrue(shown(activity) instanceof WelcomeTo1SeFragment);

        activity.findViewById(R.id.create_account_button).performClick();
        assertTrue(shown(activity) instanceof OnboardingCreateAccountFragment);

        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.findViewById(R.id.sign_in_button).performClick();
        assertTrue(shown(activity) instanceof OnboardingSignInFragment);
    }

    @Test
    public void emailSignInStoresTheSessionAndLeavesOnboarding() throws InterruptedException {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        activity.showSignIn(false);
        shown(activity);

        ((EditText) activity.findViewById(R.id.email_edit_text)).setText("ana@example.com");
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("secret-password");
        activity.findViewById(R.id.sign_in_button).performClick();

        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(CalendarStoragePermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(requests.contains("POST /api/sessions"));
        assertTrue(requests.contains("POST /api/sessions/check-in"));
        assertEquals("ana@example.com", app.getSessionState().authenticatedAccount().getEmail());
        assertEquals("y", app.getSessionState().getProProductIdentifiers().getYearly());
    }
}
