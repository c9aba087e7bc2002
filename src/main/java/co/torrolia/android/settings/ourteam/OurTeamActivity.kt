/*
 * Shows the team page by loading a local HTML file into a WebView, entering and leaving with
 * paired slide transitions. onCreate injects the view-model factory and turns on JavaScript. It
 * then observes the view model's file LiveData and calls refresh, which posts the cached local
 * copy. Each file the LiveData delivers goes to htmlLoaded, which points the WebView at it through
 * a file URL.
 */
package co.torrolia.android.settings.ourteam

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import co.torrolia.android.R
import co.torrolia.android.date.StatusBarUtil
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.ActivityModule
import co.torrolia.android.di.viewmodel.ViewModelFactory
import java.io.File
import javax.inject.Inject

class OurTeamActivity : AppCompatActivity() {

    private val viewModel: OurTeamViewModel by viewModels { viewModelFactory }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun finish() {
        super.finish()
        // This is the closing transition, the counterpart of the one launch sets.
        overridePendingTransition(R.anim.stay, R.anim.slide_in_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        com.flurry.android.FlurryAgent.logEvent("Options - Our Team")
        setContentView(R.layout.our_team_activity)

        // This must run before viewModel is first read below, because the lazy delegate reads
        // viewModelFactory and a still-uninitialised lateinit would throw.
        EntryPoints.getApplicationComponent(this)
            .createActivityComponent(ActivityModule(this))
            .injectOurTeamActivity(this)

        enableJavaScript()
        // The adapter passes the activity's own lifecycle, so delivery stops once the activity is
        // destroyed.
        viewModel.getHtmlFile().observe(LifecycleOwnerAdapter { lifecycle }, CallbackObserver { htmlLoaded(it) })
        viewModel.refresh()

        StatusBarUtil.setStatusBarColor2(this, R.color.oseIndigo)
    }

    private fun htmlLoaded(file: File?) {
        val webView = findViewById<WebView>(R.id.web_view)
        webView.loadUrl("file:///" + file!!.absolutePath)
    }

    private fun enableJavaScript() {
        val webView = findViewById<WebView>(R.id.web_view)
        //noinspection SetJavaScriptEnabled - loading local html file
        webView.settings.javaScriptEnabled = true
    }

    companion object {

        @JvmStatic
        fun launch(context: Activity) {
            context.startActivity(Intent(context, OurTeamActivity::class.java))
            // This only affects the transition for the startActivity call just before it, so it
            // must come right after.
            context.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        }

    }

}
