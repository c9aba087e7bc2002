// Stand-in for the Intercom messenger SDK (io.intercom.android:intercom-sdk `Intercom`): there is no
// Intercom workspace to talk to, so it keeps the registered user, the user hash, the launcher
// visibility and the bottom padding in memory, never has unread conversations, and opens no
// messenger screen (displayMessenger only logs).
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.List;

public class Intercom {

    public enum Visibility { VISIBLE, GONE }

    public static final Visibility VISIBLE = Visibility.VISIBLE;
    public static final Visibility GONE = Visibility.GONE;

    private static final String TAG = "Intercom";
    private static Intercom client;

    private final List<UnreadConversationCountListener> unreadListeners = new ArrayList<>();
    private Registration identifiedUser;
    private boolean unidentifiedUser;
    private String userHash;
    private Visibility inAppMessageVisibility = Visibility.VISIBLE;
    private int bottomPadding;

    private Intercom() {
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        if (application == null || apiKey == null || appId == null) {
            throw new IllegalArgumentException("Intercom needs an application, an API key and an app id");
        }
        if (client == null) {
            client = new Intercom();
        }
    }

    public static synchronized Intercom client() {
        if (client == null) {
            throw new IllegalStateException("Please call Intercom.initialize() before requesting the client.");
        }
        return client;
    }

    public void setUserHash(String hash) {
        userHash = hash;
    }

    public void registerIdentifiedUser(Registration registration) {
        identifiedUser = registration;
        unidentifiedUser = false;
    }

    public void registerUnidentifiedUser() {
        identifiedUser = null;
        unidentifiedUser = true;
    }

    public void logout() {
        identifiedUser = null;
        unidentifiedUser = false;
        userHash = null;
    }

    public void setInAppMessageVisibility(Visibility visibility) {
        inAppMessageVisibility = visibility;
    }

    public void setBottomPadding(int padding) {
        bottomPadding = padding;
    }

    public void addUnreadConversationCountListener(UnreadConversationCountListener listener) {
        synchronized (unreadListeners) {
            unreadListeners.add(listener);
        }
    }

    /** No conversations exist here, so the count is always zero. */
    public int getUnreadConversationCount() {
        return 0;
    }

    public void displayMessenger() {
        String user = identifiedUser != null ? "user " + identifiedUser.getUserId()
                : unidentifiedUser ? "an unidentified user" : "no registered user";
        Log.i(TAG, "displayMessenger for " + user + ": no messenger can be opened here");
    }
}
