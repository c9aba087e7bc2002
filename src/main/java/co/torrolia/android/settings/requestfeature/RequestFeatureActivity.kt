/*
 * Hosts a JavaScript-enabled WebView that loads each URL the view model emits, showing a progress
 * bar in its place until the page finishes or fails, and shows view model errors in a snackbar.
 * onCreate must inject dependencies before anything touches viewModel. Launching and finishing are
 * paired so the screen slides up on entry and back down on exit.
 */
package co.torrolia.android.settings.requestfeature

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import co.torrolia.android.R
import co.torrolia.android.common.ktx.setVisibleOrGone
import co.torrolia.android.date.StatusBarUtil
import co.torrolia.android.di.EntryPoints
import co.torrolia.android.di.providers.ActivityModule
import co.torrolia.android.di.viewmodel.ViewModelFactory
import co.torrolia.android.widget.SnackbarHelper
import javax.inject.Inject
import kotlinx.android.synthetic.main.request_feature_activity.*

internal class RequestFeatureActivity : AppCompatActivity() {
  @Inject
  lateinit var viewModelFactory: ViewModelFactory
  @Inject
  lateinit var snackbarDisplayer: SnackbarHelper

  // Lazy, so the factory is read on first access; touching this before injection in onCreate makes
  // the lateinit field throw.
  private val viewModel by viewModels<RequestFeatureViewModel> { viewModelFactory }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    com.flurry.android.FlurryAgent.logEvent("Options - Request a Feature")
    setContentView(R.layout.request_feature_activity)

    EntryPoints.getApplicationComponent(this).createActivityComponent(ActivityModule(this)).injectRequestFeatureActivity(this)
    StatusBarUtil.setStatusBarColor2(this, R.color.oseIndigo)

    setupWebView()

    viewModel.errorLiveData.observe(LambdaLifecycleOwner(this::getLifecycle), LambdaObserver(::handleError))
    // Observing starts the view model's URL producer, which runs only while it has an active
    // observer; both observers follow this activity's lifecycle.
    observeRequestFeatureUrl()
  }

  override fun finish() {
    super.finish()
    // Runs after super.finish so the exit transition replaces the default one, mirroring the entry
    // animation set in launch.
    overridePendingTransition(R.anim.stay, R.anim.slide_in_down)
  }

  private fun setupWebView() {
    val settings = web_view.settings
    settings.javaScriptEnabled = true
    web_view.webViewClient = object : WebViewClient() {
      override fun onPageFinished(view: WebView, url: String) {
        stopLoading()
      }

      // Both error overloads end loading, so a failed load never leaves the progress bar showing
      // in place of the page.
      override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        stopLoading()
      }

      override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        stopLoading()
      }

      private fun stopLoading() {
        setLoading(false)
      }
    }
  }

  private fun observeRequestFeatureUrl() {
    viewModel.requestFeatureUrl.observe(
        LambdaLifecycleOwner(this::getLifecycle),
        object : Observer<String> {
          override fun onChanged(requestFeatureUrl: String) {
            // The spinner is shown before each load; onPageFinished or an error callback hides it
            // again.
            setLoading(true)
            web_view.loadUrl(requestFeatureUrl)
          }
        }
    )
  }

  private fun handleError(error: String) {
    snackbarDisplayer.showError(error)
  }

  // Exactly one of the progress bar and the web view is visible at any time.
  fun setLoading(isLoading: Boolean) {
    progress_bar.setVisibleOrGone(isLoading)
    web_view.setVisibleOrGone(!isLoading)
  }

  companion object Launcher {
    @JvmStatic
    fun launch(activity: Activity) {
      val starter = Intent(activity, RequestFeatureActivity::class.java)
      activity.startActivity(starter)
      activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
    }
  }
}
