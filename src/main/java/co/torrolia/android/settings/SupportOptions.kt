/*
 * Groups the support actions used by settings. contactSupport logs an analytics event and then
 * opens the messenger, while the other two methods pass through the unread message count and the
 * session's subscription status.
 */
package co.torrolia.android.settings

import co.torrolia.android.projects.SessionStore
import co.torrolia.android.util.intercom.IntercomUtil
import com.flurry.android.FlurryAgent
import javax.inject.Inject

class SupportOptions @Inject constructor(private val intercomUtil: IntercomUtil,
                                         private val sessionStore: SessionStore) {

    fun contactSupport() {
        FlurryAgent.logEvent("Options - Contact Support")
        intercomUtil.openMessenger()
    }

    fun getUnreadCount(): Int {
        return intercomUtil.getUnreadCount()
    }

    fun hasActiveSubscription(): Boolean {
        return sessionStore.session.hasActiveSubscription()
    }
}
