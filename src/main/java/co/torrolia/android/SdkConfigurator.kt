/*
 * Sets up the crash reporting, analytics and in-app messaging SDKs at startup, and keeps the crash
 * reporter's user identity in step with the signed-in account. initialize() enables Crashlytics,
 * starts Flurry only when analytics is enabled in preferences, and initializes Intercom. It then
 * sets the crash user from the session store's account. updateCrashlyticsUser can be called again
 * whenever the account changes.
 */
package co.torrolia.android

import android.app.Application
import co.torrolia.android.network.DeviceSessionStore
import co.torrolia.android.network.entities.account.Account
import co.torrolia.android.projects.SessionStore
import co.torrolia.android.util.intercom.IntercomUtil
import com.flurry.android.FlurryAgent
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import javax.inject.Inject

open class SdkConfigurator @Inject constructor(
    private val context: Application,
    private val appSettings: AppPreferences,
    entitiesPrefs: DeviceSessionStore,
    private val sessionStore: SessionStore,
    private val intercomUtil: IntercomUtil,
) {

    companion object {
        private val TAG = SdkConfigurator::class.java.name
    }

    private fun initIntercom() {
        intercomUtil.init(context)
        // A user who has not recently been in contact is logged out of Intercom as soon as it is
        // initialized.
        if (!intercomUtil.isRecentlyContacted()) {
            intercomUtil.logout()
        }
    }

    private fun initFlurry() {
        // With analytics disabled, Flurry is never built, so nothing is reported to it.
        if(!appSettings.isAnalyticsEnabled()) {
            return
        }
        val builder = FlurryAgent.Builder()
        builder.withLogEnabled(false)
        builder.withCaptureUncaughtExceptions(true)
        builder.build(context, "YOUR_FLURRY_API_KEY")
        FlurryAgent.setLogEnabled(false)
    }

    private fun initCrashlytics() {
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)
    }

    fun initialize() {
        initCrashlytics()
        initFlurry()
        initLeanplum()
        initIntercom()
        // Runs last, so Intercom is already initialized if a signed-out user leads to logout.
        updateCrashlyticsUser(sessionStore.getAuthenticatedAccount())
    }

    /**
     * A null account blanks the user id and the email key and logs out of Intercom. Otherwise both
     * values are taken from the account.
     */
    fun updateCrashlyticsUser(authenticatedAccount: Account?) {
        val crashlytics = Firebase.crashlytics
        if(authenticatedAccount == null) {
            crashlytics.setUserId("")
            crashlytics.setCustomKey("email", "")
            intercomUtil.logout()
        } else {
            crashlytics.setUserId(authenticatedAccount.id)
            crashlytics.setCustomKey("email", authenticatedAccount.email)
        }
    }

    private fun initLeanplum() {
        // Intentionally left empty.
    }
}
