/*
 * Tests the session store. It keeps the signed-in account in Sessions.json through the app file
 * store and keeps the session token in the device session store. A new store loaded from the same
 * files shows what was persisted. flush is called before rereading a signed-in session. After
 * sign-out, the test idles the main looper for a second before loading again.
 */
package co.torrolia.android.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import co.torrolia.android.helpers.json.JsonDataMarshaller;
import co.torrolia.android.network.DeviceSessionStore;
import co.torrolia.android.network.entities.account.Account;
import co.torrolia.android.network.entities.account.AuthenticationCredentialType;
import co.torrolia.android.network.entities.checkin.SubscriptionProductIdentifiers;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppFileStore fileStore = new AppFileStore(context, new JsonDataMarshaller());
    private final DeviceSessionStore device = new DeviceSessionStore(context, new JsonDataMarshaller());

    private SessionStore loadedStore() {
        SessionStore store = new SessionStore(fileStore, device);
        store.load().blockingAwait();
        return store;
    }

    /**
     * Builds an account with the given ID; its other fields are fixed values the tests never
     * inspect.
     */
    private static Account account(String id) {
        return new Account(id, "Ann", "ann@example.com", null, null, false, null,
            AuthenticationCredentialType.password, new Date(), new Date(), null, null);
    }

    @Test
    public void signInIsSavedWithItsTokenAndSignOutForgetsBoth() {
        SessionStore store = loadedStore();
        assertFalse(store.isSignedIn());
        // Signing in puts the token into the device session store at once, and the session starts
        // without an active subscription.
        store.signIn("token-1", account("u-1"));
        assertTrue(store.isSignedIn());
        assertEquals("token-1", device.getSessionToken());
        assertFalse(store.getSession().hasActiveSubscription());
        // flush writes the session so that the store loaded below sees the signed-in account.
        store.flush();

        SessionStore reread = loadedStore();
        assertEquals("u-1", reread.getAuthenticatedAccount().getId());
        // A reloaded session carries the default pro product identifiers.
        assertEquals(SubscriptionProductIdentifiers.defaultValue().all(),
            reread.getSession().getProProductIdentifiers().all());

        // Signing out clears the account here and the token in the device session store.
        reread.signOut();
        assertFalse(reread.isSignedIn());
        assertNull(reread.getAuthenticatedAccount());
        assertNull(device.getSessionToken());
        // Idles the main looper for one second so that any delayed save of the signed-out state
        // runs before the next load.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(loadedStore().isSignedIn());
    }

    @Test
    public void anUnreadableSessionFileLoadsSignedOut() throws Exception {
        SessionStore store = loadedStore();
        store.signIn("token-1", account("u-1"));
        store.flush();
        // Overwrites the saved session with malformed JSON; reloading the same store then reports
        // signed out instead of keeping the earlier account.
        Files.asCharSink(fileStore.getFile("Sessions.json"), Charsets.UTF_8).write("[broken");

        store.load().blockingAwait();
        assertFalse(store.isSignedIn());
        // Setting a null account leaves the store signed out.
        store.setAccount2(null);
        assertFalse(store.isSignedIn());
    }
}
