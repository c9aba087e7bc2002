/*
 * Wires a real SupportOptions to real session, preference and support-helper objects built on the
 * Robolectric application. It checks that contacting support marks a recent contact, and that the
 * Pro-subscription answer follows the session store as it changes. The session store must be
 * loaded, and the helper's init called, before SupportOptions is used.
 */
package co.torrolia.android.settings

import co.torrolia.android.AppPreferences
import co.torrolia.android.helpers.json.JsonDataMarshaller
import co.torrolia.android.network.DeviceSessionStore
import co.torrolia.android.network.entities.subscription.Subscription
import co.torrolia.android.network.entities.subscription.SubscriptionEnvironment
import co.torrolia.android.projects.AppFileStore
import co.torrolia.android.projects.SessionStore
import co.torrolia.android.util.intercom.IntercomUtil
import androidx.startup.InitializationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SupportOptionsTest {

    @Test
    fun contactingSupportMarksRecentContactAndTheProRowFollowsTheSession() {
        // Starting the androidx.startup provider runs the app's registered initializers, which a
        // plain Robolectric application would not run.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "co.torrolia.android.androidx-startup")
        val app = RuntimeEnvironment.getApplication()
        val marshaller = JsonDataMarshaller()
        val sessions = SessionStore(AppFileStore(app, marshaller), DeviceSessionStore(app, marshaller))
        // blockingAwait finishes the load before any reads, so the checks below see a settled
        // session.
        sessions.load().blockingAwait()
        val preferences = AppPreferences(app, marshaller)
        val intercom = IntercomUtil(sessions, app, preferences, null).apply { init(app) }
        val options = SupportOptions(intercom, sessions)

        // Fresh preferences hold no support-contact time, so the recent-contact result below can
        // only come from contactSupport.
        assertNull(preferences.lastContactedSupportTimestamp)
        options.contactSupport()
        assertTrue(intercom.isRecentlyContacted())
        assertEquals(0, options.getUnreadCount())

        assertFalse(options.hasActiveSubscription())
        // The argument order matches ProViewModelTest's subscription helper: comp is false,
        // auto-renewing is true and the expiry is null. Even with no expiry, SupportOptions
        // reports the subscription as active, and it reads the same store it was given rather than
        // a copy.
        sessions.setSubscription2(Subscription("sub-1", SubscriptionEnvironment.production, true, false,
            "co.1se.pro.level1.yearly", true, false, null))
        assertTrue(options.hasActiveSubscription())
    }
}
