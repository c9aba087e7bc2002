package co.torrolia.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.network.entities.backup.ResponseCreateSnapshot;
import co.torrolia.android.network.entities.manifest.BackupManifest;
import co.torrolia.android.network.interceptors.AcceptLanguageInterceptor;
import co.torrolia.android.network.interceptors.AppHeadersInterceptor;
import co.torrolia.android.network.interceptors.AuthInterceptor;
import co.torrolia.android.restore.SnippetIndex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/** Backup and restore calls to a server on this machine, through the signed-in client stack. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreApiTest {

    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").setLenient().create();

    private HttpServer server;
    private String reply;
    private String requestPath;
    private String requestBody;
    private Headers requestHeaders;
    private Retrofit retrofit;
    private DeviceSessionStore sessionStore;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestPath = exchange.getRequestURI().getPath();
            requestHeaders = exchange.getRequestHeaders();
            requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();

        sessionStore = new DeviceSessionStore(RuntimeEnvironment.getApplication(), null);
        // As the app builds them: base client with app headers and languages, then the session token on top.
        OkHttpClient base = new OkHttpClient.Builder()
                .addInterceptor(new AppHeadersInterceptor())
                .addInterceptor(new AcceptLanguageInterceptor())
                .build();
        OkHttpClient authenticated = base.newBuilder().addInterceptor(new AuthInterceptor(sessionStore)).build();
        retrofit = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/api/")
                .client(authenticated)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void restoreFetchesSnippetLinksAsTheSignedInUserAndIndexesThemByHash() {
        sessionStore.setSessionToken("abc");
        reply = "{\"links\":{\"h1-raw\":\"http://cdn/h1.mov\",\"h1-thumbnail\":\"http://cdn/h1.jpg\"},"
                + "\"entities\":{\"snippets\":{\"s1\":{\"content_hash\":\"h1\"}}}}";
        RestoreRepository repository = new RestoreRepository(retrofit.create(RestoreApi.class),
                retrofit.create(NoAuthenticationApi.class));

        SnippetIndex index = repository.fetchSnippetContent(Arrays.asList("h1")).blockingGet();

        assertEquals("/api/snippets/links", requestPath);
        assertTrue(requestBody, requestBody.contains("\"content_hashes\":[\"h1\"]"));
        assertEquals("Basic dG9rZW46YWJj", requestHeaders.getFirst("Authorization"));
        assertEquals("3.6.14", requestHeaders.getFirst("X-1SE-App-Version"));
        assertEquals("1SE Android", requestHeaders.getFirst("User-Agent"));
        assertTrue(requestHeaders.containsKey("Accept-Language"));
        assertEquals("http://cdn/h1.mov", index.getContentUrls().get("h1").getRawVideoUrl());
        assertEquals("http://cdn/h1.jpg", index.getContentUrls().get("h1").getThumbnailUrl());
        assertEquals("h1", index.getSnippets().get("s1").getContentHash());
    }

    @Test
    public void backupCreatesASnapshotNamingThisDeviceAndKeepsTheSnippetsStillToUpload() {
        reply = "{\"links\":{\"finalize_snapshot\":\"http://127.0.0.1/api/snapshots/9/finalize\"},"
                + "\"meta\":{\"requires_backup\":[{\"content_hash\":\"h2\",\"requires_raw_video\":true}]}}";
        BackupManifest manifest = GSON.fromJson("{\"projects\":[],\"snippets\":{}}", BackupManifest.class);
        BackupRepository repository = new BackupRepository(sessionStore, retrofit.create(BackupApi.class),
                retrofit.create(NoAuthenticationApi.class));

        ResponseCreateSnapshot snapshot = repository.createSnapshot(manifest).blockingGet();

        assertEquals("/api/snapshots", requestPath);
        assertTrue(requestBody, requestBody.contains("\"platform\":\"Android\""));
        assertTrue(requestBody, requestBody.contains("\"schema\":\"6\""));
        assertEquals("http://127.0.0.1/api/snapshots/9/finalize", snapshot.getFinalizeURL());
        assertEquals("h2", snapshot.getPendingSnippets().get(0).getContentHash());
        assertTrue(snapshot.getPendingSnippets().get(0).requiresRawVideo());
    }
}
