// Stand-in for Firebase Crashlytics (firebase-crashlytics `FirebaseCrashlytics`): no reports can be
// sent from here, so log lines, custom keys, the user id and recorded exceptions go to the local
// log (android.util.Log, tag "FirebaseCrashlytics") while collection is enabled.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private volatile boolean collectionEnabled = true;
    private volatile String userId = "";

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setUserId(String identifier) {
        userId = identifier == null ? "" : identifier;
    }

    public void setCustomKey(String key, String value) {
        synchronized (customKeys) {
            customKeys.put(key, value == null ? "" : value);
        }
    }

    public void log(String message) {
        if (collectionEnabled) {
            Log.i(TAG, message);
        }
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null Throwable was passed to recordException, nothing recorded");
            return;
        }
        if (collectionEnabled) {
            Map<String, String> keys;
            synchronized (customKeys) {
                keys = new LinkedHashMap<>(customKeys);
            }
            Log.e(TAG, "Non-fatal exception (user \"" + userId + "\", keys " + keys + ")", throwable);
        }
    }
}
