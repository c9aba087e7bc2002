/*
 * Hosts PrivacyFragment as a full screen that cannot be left with the back button. The fragment's
 * agree button calls onResumeHook. That hook clears the stored privacy-update dialog flag and
 * starts the dashboard. Three base-class hooks this screen does not use throw a RuntimeException
 * if they are called.
 */
package co.torrolia.android.privacy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import co.torrolia.android.AppPreferences
import co.torrolia.android.R
import co.torrolia.android.dashboard.DashboardActivity
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.ActivityModule
import co.torrolia.android.navigation.AuthenticationEntryPoint
import co.torrolia.android.navigation.BaseNavigationActivity
import javax.inject.Inject

class PrivacyActivity: BaseNavigationActivity() {

    @Inject
    lateinit var appSettings: AppPreferences

    /**
     * Throws if the base class ever runs this flow.
     */
    override fun onPostLoad() { throw RuntimeException ("Unsupported flow") }
    override fun onCreate(savedInstanceState: Bundle?) {
        EntryPoints.getApplicationComponent(this)
            .createActivityComponent(ActivityModule(this))
            .injectPrivacyActivity(this)


        // Injection comes before super.onCreate so appSettings is ready before anything in the
        // base class may use it.
        super.onCreate(savedInstanceState)

        setContentView(R.layout.privacy_activity)

        // Runs only on first creation; after recreation the fragment manager restores the fragment
        // itself, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            // The fragment tag is the class's full name, so it serves as the class to instantiate.
            // The intent extras become the fragment's arguments.
            supportFragmentManager.beginTransaction().let { ft ->
                ft.replace(
                    R.id.fragment_container,
                    Fragment.instantiate(this, PrivacyFragment.getFragmentTag(), intent.extras),
                    PrivacyFragment.getFragmentTag(),
                )
                ft.commit()
            }
        }
    }

    override fun getEntryPoint(): AuthenticationEntryPoint {
        throw RuntimeException ("Unsupported flow")
    }
    override fun setupViews() { throw RuntimeException ("Unsupported flow") }

    override fun onBackPressed() {
        // Back navigation is disabled.
    }

    /**
     * Called from PrivacyFragment's agree button. The flag is cleared before leaving, so the
     * privacy update dialog is not shown again.
     */
    override fun onResumeHook() {
        appSettings.clearPrivacyUpdateDialog()
        DashboardActivity.start2(this)
    }

    companion object {
        @JvmStatic
        fun launch(context: Activity) {
            context.startActivity(Intent(context, PrivacyActivity::class.java))
            context.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        }
    }
}
