/*
 * Hosts the pro subscription flow in a single fragment container, builds its activity DI component
 * on creation and exposes it through ComponentProvider. On first creation, the entry fragment is
 * built from the class name ProScreenKeys supplies, with the launch intent's extras as its
 * arguments. After recreation, the fragment the fragment manager restored is kept. Back either
 * behaves normally or, when the launch intent set the dashboard flag, opens the dashboard instead.
 */
package co.torrolia.android.subscription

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

class ProScreenActivity : AppCompatActivity(), ComponentProvider<ActivityComponent> {
    private lateinit var component: ActivityComponent
    private var navigateToDashboardOnBack = false

    private fun showInitialFragment() {
        // The container is empty only on a fresh start; on recreation the restored fragment stays
        // and no duplicate is added.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            showEntryFragment()
        }
    }

    private fun replaceFragment(
            fragmentTag: String,
            args: Bundle?,
            addToBackStack: Boolean,
            withAnimation: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        if (withAnimation) {
            // Enter and exit animations for the forward transition, then the pair used when
            // popping back.
            transaction.setCustomAnimations(
                    R.animator.in_from_right,
                    R.animator.out_to_left,
                    R.animator.in_from_left,
                    R.animator.out_to_right)
        }
        // fragmentTag serves both as the class name for Fragment.instantiate and as the
        // transaction and back-stack tag.
        val fragment = Fragment.instantiate(this, fragmentTag, args)
        transaction.replace(R.id.fragment_container, fragment, fragmentTag)
        if (addToBackStack) {
            transaction.addToBackStack(fragmentTag)
        }
        transaction.commit()
    }

    fun showEntryFragment() {
        val fragmentTag = ProScreenKeys.fragmentTag()
        // Intent extras must be non-null; start() always adds the entry point extra, so launches
        // through it meet this. The entry fragment is neither animated nor added to the back
        // stack.
        replaceFragment(fragmentTag, intent.extras!!, false, false)
    }

    override fun onBackPressed() {
        if (navigateToDashboardOnBack) {
            DashboardActivity.startFromAuthentication(this)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The component is built and injected before super.onCreate, so it already exists when
        // restored fragments are created there.
        component = EntryPoints.getApplicationComponent(this)
                .createActivityComponent(ActivityModule(this))
        component.injectProScreenActivity(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pro_screen_activity)
        // start() never sets this flag, so it is false unless another launcher puts it in the
        // intent.
        navigateToDashboardOnBack = intent.getBooleanExtra(NAVIGATE_TO_DASHBOARD_KEY, false)

        showInitialFragment()
    }

    override fun getComponent(): ActivityComponent {
        return component
    }

    companion object {
        private val NAVIGATE_TO_DASHBOARD_KEY = "NAVIGATE_TO_DASHBOARD_ON_BACK"
        // -- Start Activity ---------------------------------------------------------------------
        fun start(context: Context, proEntryPoint: ProEntryPoint) {
            val intent = Intent(context, ProScreenActivity::class.java)
            intent.putExtra(ProScreenKeys.proEntryPointKey(), proEntryPoint)
            context.startActivity(intent)
        }
    }

}
