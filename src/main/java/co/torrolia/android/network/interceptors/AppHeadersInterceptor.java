/*
 * Stamps each outgoing request with a fixed app version, build number, environment and User-Agent
 * before passing it down the OkHttp chain.
 */
package co.torrolia.android.network.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AppHeadersInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // header() replaces any existing value of the same name, so these values override whatever
        // the caller or an earlier interceptor set.
        builder.header("X-1SE-App-Version", "3.6.14");
        builder.header("X-1SE-App-Build", String.valueOf(220));
        builder.header("X-1SE-App-Environment", "Release");
        builder.header("User-Agent", "1SE Android");
        return chain.proceed(builder.build());
    }
}
