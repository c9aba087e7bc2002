/*
 * Adds HTTP Basic authorization to requests whenever the injected DeviceSessionStore holds a
 * session token. When it holds none, requests pass through without that header.
 */
package co.torrolia.android.network.interceptors;

import android.util.Base64;

import java.io.IOException;

import co.torrolia.android.network.DeviceSessionStore;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    private DeviceSessionStore sessionStore;

    public AuthInterceptor(DeviceSessionStore sessionStore) {
        this.sessionStore = sessionStore;
    }

    private String buildAuthHeader() {
        String value = "token:" + sessionStore.getSessionToken();
        // The credential "token:<session token>" is Base64-encoded with NO_WRAP because a header
        // value must stay on one line; getBytes() uses the platform default charset.
        return Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Checked first because string concatenation would otherwise encode a null token as the
        // literal text "token:null".
        if (sessionStore.getSessionToken() != null) {
            builder.header("Authorization", "Basic " + buildAuthHeader());
        }
        return chain.proceed(builder.build());
    }
}
