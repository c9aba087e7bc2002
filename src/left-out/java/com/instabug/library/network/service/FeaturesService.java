/*
 * Fetches this app's feature settings from the APP_SETTINGS endpoint through a lazily created
 * single instance. requestAppFeatures hands each call to a debouncer, whose task runs
 * fetchFeatures; fetchFeatures builds the request with buildFeaturesRequest and runs it through
 * NetworkManager. The response goes to cacheFeatures before the caller's callback. On HTTP 200,
 * cacheFeatures stores the ttl and eTag in SettingsManager, and the next buildFeaturesRequest
 * sends that eTag back as an If-Match header.
 */
package com.instabug.library.network.service;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.instabug.library.network.NetworkManager;
import com.instabug.library.network.Request;
import com.instabug.library.network.RequestResponse;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.util.InstabugSDKLogger;
import com.instabug.library.util.TaskDebouncer;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturesService {
    private static volatile FeaturesService instance;
    private NetworkManager networkManager = new NetworkManager();
    /**
     * The debouncer gets a 2-second window, which toMillis turns into 2000 ms, and every
     * requestAppFeatures call goes through it.
     */
    private final TaskDebouncer debouncer = new TaskDebouncer(TimeUnit.SECONDS.toMillis(2));

    private FeaturesService() {

    }

    public static FeaturesService getInstance() {
        if (instance == null)
            instance = new FeaturesService();
        return instance;
    }

    /**
     * Returns the raw body only for HTTP 200. For 304 and any other code it returns null, so
     * onSucceeded can receive null.
     */
    @Nullable
    private String cacheFeatures(RequestResponse response) {
        String featuresFromServer = null;
        int responseCode = response.getResponseCode();
        InstabugSDKLogger.d("FeaturesService", "getAppFeatures: " + response.toString());

        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                String responseBody = ((String) response.getResponseBody());
                featuresFromServer = responseBody;
                try {
                    // ttl falls back to 0 when the body is null or has no "ttl" key. Malformed
                    // JSON throws, which skips the cache write, but featuresFromServer is already
                    // set, so the body is still returned.
                    long ttl = responseBody != null ? new JSONObject(responseBody).optLong("ttl", 0L) : 0L;
                    // The eTag comes from the response's "If-Match" header and is null when that
                    // header is absent. In that case the next request sends no If-Match.
                    String eTag = (String) response.getHeaders().get("If-Match");
                    com.instabug.library.model.FeaturesCache featuresCache = new com.instabug.library.model.FeaturesCache(ttl, "10.0.1", eTag);
                    SettingsManager.getInstance().setFeaturesCache(featuresCache);
                } catch (JSONException e) {
                    InstabugSDKLogger.w("FeaturesService", "Failed to cache features settings due to: " + e.getMessage());
                }
                break;
            // Nothing is cached and null is returned, so the earlier cached features stay as they
            // were.
            case HttpURLConnection.HTTP_NOT_MODIFIED:
                InstabugSDKLogger.d("FeaturesService", "Features list did not get modified. Moving on...");
                break;
            default:
                InstabugSDKLogger.d("FeaturesService", "Caught unhandled case with code (" + responseCode + ")");
                break;
        }
        return featuresFromServer;
    }

    private void fetchFeatures(Context context, Request.Callbacks<String, Throwable> callbacks) {
        try {
            InstabugSDKLogger.d("FeaturesService", "Getting enabled features for this application");
            // If building the request throws JSONException, the catch below reports it through
            // onFailed and no network call is made.
            Request request = buildFeaturesRequest(context, networkManager);

            networkManager.doRequest(request).e0(io.reactivex.b0.a.b()).b(new io.reactivex.z.b<RequestResponse>() {
                @Override
                public void c() {
                    InstabugSDKLogger.addVerboseLog("FeaturesService", "getAppFeatures request started");
                }

                @Override
                public void onNext(RequestResponse requestResponse) {
                    // The cache is written before the callback runs, so a caller reading
                    // SettingsManager from onSucceeded sees the new ttl and eTag.
                    String featuresFromServer = cacheFeatures(requestResponse);
                    callbacks.onSucceeded(featuresFromServer);
                }

                @Override
                public void onError(Throwable e) {
                    InstabugSDKLogger.e("FeaturesService", "getAppFeatures request got error: " + e.getMessage());
                    callbacks.onFailed(e);
                }

                @Override
                public void onComplete() {
                    InstabugSDKLogger.addVerboseLog("FeaturesService", "getAppFeatures request completed");
                }
            });
        } catch (JSONException e) {
            callbacks.onFailed(e);
        }
    }

    @VisibleForTesting
    Request buildFeaturesRequest(Context context, NetworkManager networkManager) throws JSONException {
        final Request request = networkManager.buildRequest(context, Request.Endpoint.APP_SETTINGS, Request.RequestMethod.Get);
        com.instabug.library.model.FeaturesCache cache = SettingsManager.getInstance().getFeaturesCache();

        // If the cache contains feature cache and containing the eTag, then we'll send the If-Match header
        if ((cache != null) && (cache.getETag() != null)) {
            String eTag = cache.getETag();
            if (eTag != null) {
                request.addHeader(new Request.RequestParameter("If-Match", eTag));
            }
        }
        // The app token header is added on every request, whether or not an eTag was found.
        request.addHeader(new Request.RequestParameter("IBG-APP-TOKEN", SettingsManager.getInstance().getAppToken()));
        return request;
    }


    /**
     * Fetch the app's features from the backend
     * @param context   the app's context
     * @param callbacks callback whether it succeeded to fetch the features or not
     */
    public void requestAppFeatures(final Context context, final Request.Callbacks<String, Throwable> callbacks) {
        // Nothing is fetched directly here; the network call happens only when the debouncer runs
        // this task.
        debouncer.debounce(new Runnable() {
            @Override
            public void run() {
                fetchFeatures(context, callbacks);
            }
        });
    }
}
