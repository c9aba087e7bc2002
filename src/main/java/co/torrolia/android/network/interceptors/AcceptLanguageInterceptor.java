/*
 * Sets the Accept-Language header on each request passing through this OkHttp interceptor. The
 * value comes from the device's locale settings, and English is added at lower weight when no tag
 * in it contains "en".
 */
package co.torrolia.android.network.interceptors;

import android.os.Build;
import android.os.LocaleList;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AcceptLanguageInterceptor implements Interceptor {
    private String currentLanguageTags() {
        // From API 24 (N) the full preferred-locale list is sent as comma-separated language tags;
        // older versions send only the default locale's language code, such as "fr".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().toLanguageTags();
        } else {
            return Locale.getDefault().getLanguage();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String headerValue = currentLanguageTags();
        // Always offer English as a fallback language
        if (!headerValue.contains("en")) {
            // Example: "fr-FR,de-DE" becomes "fr-FR,de-DE,en;q=0.9". The check is a plain
            // substring test on the whole value.
            headerValue += ",en;q=0.9";
        }
        Request.Builder builder = request.newBuilder();
        builder.header("Accept-Language", headerValue);
        return chain.proceed(builder.build());
    }
}
