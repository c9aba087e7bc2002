package co.torrolia.android.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.torrolia.android.R;
import co.torrolia.android.restore.RestoreEngineService;
import co.torrolia.android.settings.SettingsActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RecentBackupsJobTest {

    private static HttpServer server;
    private static String previousBaseUrl;

    private static String snapshot(String id, String schema) {
        return "\"" + id + "\":{\"id\":\"" + id + "\",\"schema_version\":\"" + schema + "\",\"project_count\":1,"
                + "\"snippet_count\":3,\"contains_hdr_snippets\":false,\"status\":\"finalized\",\"partial\":false,"
                + "\"created_at\":\"2021-03-10T09:00:00.000+0000\",\"updated_at\":\"2021-03-10T09:00:00.000+0000\","
                + "\"platform\":\"Android\",\"device_name\":\"Pixel\",\"links_url\":\"http://127.0.0.1/x\","
                + "\"media_size\":2048}";
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/snapshots", exchange -> {
            byte[] body = ("{\"meta\":{\"snapshots\":[\"new\",\"ok\"]},\"links\":{},\"entities\":{\"snapshots\":{"
                    + snapshot("new", "7") + "," + snapshot("ok", "6") + "}}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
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

    private static Fragment restoreScreen(SettingsActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RestoreSnapshotFragment) return fragment;
        }
        return null;
    }

    @Test
    public void aNewerSchemaIsRefusedWhileASupportedOneOpensTheRestoreScreen() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("INITIAL_FRAGMENT_ARG", RecentBackupsFragment.Companion.getClassName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        RecyclerView list = null;
        for (int i = 0; i < 200 && (list == null || list.getChildCount() < 2); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            list = activity.findViewById(R.id.recent_backups_list);
        }
        assertEquals(2, list.getChildCount());

        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        TextView snackbar = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull(snackbar);
        assertEquals(activity.getString(R.string.unsupported_backup_schema, "7", "6"), snackbar.getText().toString());
        assertNull(restoreScreen(activity));

        // The restore screen binds the restore engine, which the system would start.
        RestoreEngineService engine = Robolectric.buildService(RestoreEngineService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RestoreEngineService.class), engine.onBind(new Intent()));
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(restoreScreen(activity));
    }
}
