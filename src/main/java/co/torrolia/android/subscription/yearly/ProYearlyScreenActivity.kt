/*
 * Hosts the yearly Pro screen. It builds an activity-scoped DI component, then shows one
 * ProYearlyScreenFragment in the fragment container, passing the launching intent's extras on as
 * fragment arguments. Callers launch it through the companion. `start` puts only the entry point.
 * `startWithArgs` also sets a flag that makes Back open the dashboard, and it can clear the
 * existing task.
 */
package co.torrolia.android.subscription.yearly

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import co.torrolia.android.R
import co.torrolia.android.dashboard.DashboardActivity
import co.torrolia.android.di.ComponentProvider
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.component.ActivityComponent
import co.torrolia.android.di.providers.ActivityModule
import co.torrolia.android.navigation.ProEntryPoint

class ProYearlyScreenActivity : AppCompatActivity(), ComponentProvider<ActivityComponent> {

    private lateinit var component: ActivityComponent
    /**
     * Read from the intent in onCreate. It is true only when the activity was launched through
     * startWithArgs.
     */
    private var navigateToDashboardOnBack = false

    /**
     * Replaces whatever is in fragment_container with a new instance of the named fragment class.
     * The class name is also used as the tag and as the back-stack entry name.
     */
    private fun replaceFragment(fragName: String, extras: Bundle, addToBackStack: Boolean, animate: Boolean) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()

        if (animate) {
            // The first pair is used when the fragment is shown. The second pair
            // (popEnter/popExit) is used when this transaction is popped off the back stack.
            transaction.setCustomAnimations(R.animator.in_from_right,
                R.animator.out_to_left,
                R.animator.in_from_left,
                R.animator.out_to_right)
        }

        val fragment = Fragment.instantiate(this, fragName, extras)
        transaction.replace(R.id.fragment_container, fragment, fragName)

        if (addToBackStack) {
            transaction.addToBackStack(fragName)
        }

        transaction.commit()
    }

    private fun showStartFragment() {
        // `intent.extras!!` throws if the activity was launched without extras; both companion
        // starters always add some. The first fragment is not added to the back stack, so Back
        // leaves the activity instead of emptying the container.
        replaceFragment(ProYearlyScreenFragment.className, intent.extras!!, false, false)
    }

    private fun addFragmentIfAbsent() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)

        // On recreation, the fragment manager restores the previous fragment into the container.
        // Adding one only when the container is empty avoids stacking a duplicate.
        if (fragment == null) {
            showStartFragment()
        }
    }

    override fun onBackPressed() {
        // `super` is not called in this branch, so the default back handling is skipped.
        if (navigateToDashboardOnBack) {
            DashboardActivity.startFromAuthentication(this)
        } else {
            super.onBackPressed()
        }
    }

    override fun getComponent(): ActivityComponent {
        return component
    }

    companion object {
        private const val EXTRA_NAVIGATE_TO_DASHBOARD = "NAVIGATE_TO_DASHBOARD_ON_BACK"

        /**
         * Exposes the private extra key so other code can read or set the dashboard-on-back flag.
         */
        val extraKey: String
            get() = EXTRA_NAVIGATE_TO_DASHBOARD

        @JvmStatic
        fun start(context: Context, entryPoint: ProEntryPoint) {
            // No dashboard flag is put here, so Back uses the default handling.
            context.startActivity(Intent(context, ProYearlyScreenActivity::class.java).also { it.putExtra(ProYearlyScreenFragment.entryPointKey, entryPoint) })
        }

        fun startWithArgs(context: Context, entryPoint: ProEntryPoint, packageName: String?, killParent: Boolean) {
            val intent = Intent(context, ProYearlyScreenActivity::class.java)
            intent.putExtras(ProYearlyScreenFragment.createArguments(entryPoint, packageName))
            // Makes onBackPressed open the dashboard instead of using the default handling.
            intent.putExtra(extraKey, true)

            // Start in a fresh task, clearing whatever task was there before
            if (killParent) {
                // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK,
                // so both flags are set.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }

            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The component is assigned before `super.onCreate`, which is where restored fragments are
        // recreated. `getComponent` would throw on the uninitialized lateinit if called earlier.
        component = EntryPoints.getApplicationComponent(this).createActivityComponent(ActivityModule(this))
        component.injectProYearlyScreenActivity(this)
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.pro_yearly_screen_activity)

        this.navigateToDashboardOnBack = intent.getBooleanExtra(extraKey, false)

        addFragmentIfAbsent()
    }
}
