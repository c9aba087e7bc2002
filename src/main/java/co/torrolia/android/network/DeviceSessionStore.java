/*
 * Stores a session token and a last timeline snippet date as strings in one private
 * SharedPreferences file, and reads the device's Android ID and model from the system. Each getter
 * returns null until its setter has run. Setters use apply(), so the change shows in memory at
 * once and reaches disk later. clearAllPreferences wraps clearing that file in a Completable that
 * does nothing until it is subscribed.
 */
package co.torrolia.android.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import co.torrolia.android.helpers.json.JsonDataMarshaller;
import io.reactivex.Completable;

/**
 * This class is responsible for persistence of user related info into
 * the app SharedPreferences.
 */
public class DeviceSessionStore {

    /**
     * Names the preferences file itself, not a key inside it.
     */
    private static final String PENDING_USER_KEY = "EntitiesPrefs";
    private static final String LAST_TIMELINE_SNIPPET_DATE_KEY = "LastTimelineSnippetDateKey";
    private static final String SESSION_TOKEN_KEY = "SESSION_TOKEN";

    private Context context;

    public DeviceSessionStore(Context ctx, JsonDataMarshaller dataMarshaller) {
        this.context = ctx;
    }

    public Completable clearAllPreferences() {
        return Completable.create(emitter -> {
            // apply() returns before the disk write, so onComplete reports the in-memory clear,
            // not the persisted one.
            getPreferences().edit().clear().apply();
            emitter.onComplete();
        });
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PENDING_USER_KEY, Context.MODE_PRIVATE);
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getLastTimelineSnippetDate() {
        return getPreferences().getString(LAST_TIMELINE_SNIPPET_DATE_KEY, null);
    }

    public String getSessionToken() {
        return getPreferences().getString(SESSION_TOKEN_KEY, null);
    }

    public void setLastTimelineSnippetDate(String date) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(LAST_TIMELINE_SNIPPET_DATE_KEY, date);
        editor.apply();
    }

    public void setSessionToken(String token) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(SESSION_TOKEN_KEY, token);
        editor.apply();
    }
}
