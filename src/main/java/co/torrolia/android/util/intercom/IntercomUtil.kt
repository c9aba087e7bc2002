package co.torrolia.android.util.intercom

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import co.torrolia.android.AppPreferences
import co.torrolia.android.common.ktx.dpToPx
import co.torrolia.android.projects.SessionStore
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UnreadConversationCountListener
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import org.joda.time.DateTime
import org.joda.time.Period

class IntercomUtil(private val sessionStore: SessionStore,
                   private val context: Context,
                   private val settings: AppPreferences,
                   intercomClient: Intercom?) {

  private var isInitialized = false
  /**
   * Falls back to Intercom.client(), so the first read has to come after Intercom.initialize.
   */
  private val intercom: Intercom
    by lazy { intercomClient ?: Intercom.client() }

  /**
   * Any unread message stamps the last-contacted time, which keeps isRecentlyContacted true for
   * the next 14 days.
   */
  private val unreadCountListener = UnreadConversationCountListener { count ->
    if (count > 0) {
      settings.setLastContactedSupportNow()
    }
  }

  private fun registerUser(user: IntercomUser) {
    // The hash is set before registration so it goes with the identified user.
    intercom.setUserHash(user.userHash)
    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
    val name = packageInfo.versionName
    val code = PackageInfoCompat.getLongVersionCode(packageInfo)

    val userAttributes = UserAttributes.Builder()
        .withName(user.name)
        .withEmail(user.email)
        .withCustomAttributes(mapOf("pro_subscription" to sessionStore.session.hasActiveSubscription(),
            "android_device" to "${Build.MANUFACTURER} - ${Build.MODEL}",
            "android_version" to Build.VERSION.RELEASE,
            "1se_version" to "Android $name ($code)"))
        .build()

    intercom.registerIdentifiedUser(Registration.create()
        .withUserId(user.userId)
        .withUserAttributes(userAttributes))
  }

  private fun applyMessengerVisibility(isVisible: Boolean, bottomPadding: Int? = null) {
    val visibility = if (isVisible) Intercom.VISIBLE else Intercom.GONE
    intercom.setInAppMessageVisibility(visibility)
    // A null padding becomes 0. The value is in dp and converted to px.
    intercom.setBottomPadding(dpToPx(bottomPadding ?: 0))
  }

  fun init(application: Application) {
    if (isInitialized) {
      return
    }

    // Runs before the lazy intercom is first read. isInitialized makes repeat calls no-ops.
    Intercom.initialize(application, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID")

    intercom.addUnreadConversationCountListener(unreadCountListener)

    // Messages stay hidden until showBubble is called.
    applyMessengerVisibility(false)

    isInitialized = true
  }

  fun isRecentlyContacted(): Boolean {
    // A missing timestamp means not recent.
    val lastContacted = settings.lastContactedSupportTimestamp ?: return false
    val daysBetween = Period(lastContacted, DateTime.now()).toStandardDays()

    return daysBetween.days <= 14
  }

  fun openMessenger() {
    // Registers the saved identified user if there is one; otherwise forces an unidentified
    // registration.
    settings.getSavedIntercomUser()?.let(this::registerUser) ?: registerIfRecentlyContacted(true)
    settings.setLastContactedSupportNow()
    intercom.displayMessenger()
  }

  fun getUnreadCount(): Int {
    return intercom.unreadConversationCount
  }

  @JvmOverloads
  fun registerIfRecentlyContacted(force: Boolean = false) {
    if (force || isRecentlyContacted()) {
      intercom.registerUnidentifiedUser()
    }
  }

  @JvmOverloads
  fun setUserAndRegister(user: IntercomUser, force: Boolean = false) {
    // Writes only on change, compared with equals over all five fields.
    if (settings.getSavedIntercomUser() != user) {
      settings.setSavedIntercomUser(user)
    }

    // Registers only when forced, when conversations are active, or after recent contact.
    if (force || user.hasActiveConversations || isRecentlyContacted()) {
      registerUser(user)
    }
  }

  fun logout() {
    intercom.logout()
    // With the timestamp cleared, registerIfRecentlyContacted does nothing until the next contact.
    settings.lastContactedSupportTimestamp = null
    settings.setSavedIntercomUser(null)
  }

  fun hideBubble() {
    applyMessengerVisibility(false)
  }

  fun showBubble(bottomPadding: Int) {
    applyMessengerVisibility(true, bottomPadding)
  }
}
