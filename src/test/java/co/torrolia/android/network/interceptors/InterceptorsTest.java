/*
 * Runs the network interceptors inside a real OkHttp client. The client's last interceptor records
 * the outgoing request and answers 204, so no network is used. One test sets the device's locale
 * list and reads Accept-Language. The other changes the session token in the device store and
 * reads Authorization on each request.
 */
package co.torrolia.android.network.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.LocaleList;

import co.torrolia.android.network.DeviceSessionStore;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterceptorsTest {

    /**
     * Saved when the test instance is built, before any test changes the default.
     */
    private final LocaleList deviceLocales = LocaleList.getDefault();

    @After
    public void restoreLocales() {
        // LocaleList.setDefault changes a process-wide value, so it is put back for the tests that
        // follow.
        LocaleList.setDefault(deviceLocales);
    }

    /** Sends a request through the interceptor and returns the request as it left it. */
    private static Request send(Interceptor interceptor) throws IOException {
        AtomicReference<Request> sent = new AtomicReference<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(204).message("No Content").body(ResponseBody.create(null, "")).build();
                })
                .build();
        // The request already carries Accept-Language xx; the exact expected values show the
        // interceptor replaces it rather than adding to it.
        client.newCall(new Request.Builder().url("http://127.0.0.1/api/sessions/check-in")
                .header("Accept-Language", "xx").build()).execute().close();
        return sent.get();
    }

    @Test
    public void acceptLanguageSendsTheDeviceLanguagesWithEnglishAsFallback() throws IOException {
        LocaleList.setDefault(LocaleList.forLanguageTags("de-DE,fr-FR"));
        // No English locale is in the list, so en is appended at q=0.9.
        assertEquals("de-DE,fr-FR,en;q=0.9", send(new AcceptLanguageInterceptor()).header("Accept-Language"));

        LocaleList.setDefault(LocaleList.forLanguageTags("fr-FR,en-GB"));
        // en-GB is already present, so nothing is appended.
        assertEquals("fr-FR,en-GB", send(new AcceptLanguageInterceptor()).header("Accept-Language"));
    }

    @Test
    public void authorizationFollowsTheStoredSessionToken() throws IOException {
        // A fresh store has no token, so no Authorization header is added.
        DeviceSessionStore store = new DeviceSessionStore(RuntimeEnvironment.getApplication(), null);
        AuthInterceptor interceptor = new AuthInterceptor(store);
        assertNull(send(interceptor).header("Authorization"));

        // The expected header is one unbroken Basic value, so the encoding must not insert line
        // breaks even for a token this long.
        store.setSessionToken("a-rather-long-session-token-that-base64-would-wrap-past-76-characters-0123456789");
        assertEquals("Basic dG9rZW46YS1yYXRoZXItbG9uZy1zZXNzaW9uLXRva2VuLXRoYXQtYmFzZTY0LXdvdWxkLXdyYXAtcGFzdC03Ni1jaGFyYWN0ZXJzLTAxMjM0NTY3ODk=",
                send(interceptor).header("Authorization"));

        // Signing out clears the token, so later requests go without credentials.
        store.clearAllPreferences().blockingAwait();
        assertNull(send(interceptor).header("Authorization"));
    }
}
