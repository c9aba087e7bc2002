package co.torrolia.android.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import co.torrolia.android.MainApplication;
import co.torrolia.android.R;
import co.torrolia.android.subscription.ProFeatureDialogFragment;
import co.torrolia.android.network.entities.account.AuthenticationCredentialType;
import co.torrolia.android.network.entities.account.Account;
import co.torrolia.android.projects.SessionStore;
import co.torrolia.android.settings.SettingsActivity;

import com.github.angads25.toggle.widget.LabeledSwitch;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.AfterClass;
import org.junit.BeforeClass;

@RunWith(RobolectricTestRunner.class)
public class BackupAndRestoreJobTest {

    private static HttpServer server;
    private static String previousBaseUrl;

    /** The app's server, refusing every call. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        previousBaseUrl = System.getProperty("torrolia.api.baseUrl");
        System.setProperty("torrolia.api.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        if (previousBaseUrl == null) System.clearProperty("torrolia.api.baseUrl");
        else System.setProperty("torrolia.api.baseUrl", previousBaseUrl);
    }

    private static SettingsActivity openBackupScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("INITIAL_FRAGMENT_ARG", BackupAndRestoreFragment.TAG);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void signedOutTheScreenLocksBackupAndSignedInFreeItAsksForATimelineProject() throws Exception {
        SettingsActivity signedOut = openBackupScreen();
        View screen = find(signedOut.getSupportFragmentManager(), BackupAndRestoreFragment.class).getView();
        assertTrue(shown(screen, R.id.backup_on_off_toggle_lock));
        assertTrue(shown(screen, R.id.upgrade_to_pro_button));
        assertFalse(shown(screen, R.id.restore_button));
        assertFalse(shown(screen, R.id.partial_mode_view_layout));
        LabeledSwitch toggle = screen.findViewById(R.id.backup_on_off_toggle);
        toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull("the pro feature dialog opens", find(signedOut.getSupportFragmentManager(), ProFeatureDialogFragment.class));

        Field field = MainApplication.class.getDeclaredField("sessionManager");
        field.setAccessible(true);
        ((SessionStore) field.get(MainApplication.getInstance())).signIn("token-1",
                new Account("u-1", "Ann", "ann@example.com", null, null, false, null,
                        AuthenticationCredentialType.password, new Date(), new Date(), null, null));

        SettingsActivity signedIn = openBackupScreen();
        screen = find(signedIn.getSupportFragmentManager(), BackupAndRestoreFragment.class).getView();
        assertFalse(shown(screen, R.id.backup_on_off_toggle_lock));
        assertFalse(shown(screen, R.id.upgrade_to_pro_button));
        assertTrue(shown(screen, R.id.restore_button));
        // Signed in, the switch goes to the presenter: the fresh install's timeline project lets a
        // free user enable, which asks the server (here refusing) instead of offering Pro.
        ((LabeledSwitch) screen.findViewById(R.id.backup_on_off_toggle)).performClick();
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Cannot Enable Backup", ShadowToast.getTextOfLatestToast());
        assertNull(find(signedIn.getSupportFragmentManager(), ProFeatureDialogFragment.class));
    }
}
