/*
 * Shows a web page whose URL comes from RemoteConfigManager, in a WebView with JavaScript enabled.
 * A progress view is shown before loading and hidden when the page finishes or an error is
 * reported; on finish the action bar takes the page title. Back walks the WebView history before
 * closing the screen, and closing plays a slide-down transition.
 */
package co.torrolia.android.dashboard;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import co.torrolia.android.R;
import co.torrolia.android.RemoteConfigManager;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.ActivityModule;

public class TagboardActivity extends AppCompatActivity {

  private WebView webView;
  private View progressView;
  RemoteConfigManager urlSource;

  @Override public void finish() {
    super.finish();
    overridePendingTransition(R.anim.stay, R.anim.slide_in_down);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // urlSource must be filled here because setupWebView dereferences it to get the URL.
    EntryPoints.getApplicationComponent(this).createActivityComponent(new ActivityModule(this)).injectTagboardActivity(this);
    com.flurry.android.FlurryAgent.logEvent("Tagboard Shown");
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.tagboard_activity);

    getSupportActionBar().setTitle("Tagboard");

    setupWebView();
  }

  private void showProgress() {
    progressView.setVisibility(View.VISIBLE);
  }

  private void hideProgress() {
    progressView.setVisibility(View.GONE);
  }

  private void setupWebView() {
    progressView = findViewById(R.id.progress_bar);

    webView = findViewById(R.id.web_view_tagboard);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    // Both onReceivedError overloads are overridden because the platform calls the int-based one
    // on older releases and the request-based one on newer ones. Each overload hides the spinner.
    webView.setWebViewClient(new WebViewClient() {
      private void onLoadError() {
        hideProgress();
      }

      @Override public void onPageFinished(WebView view, String url) {
        getSupportActionBar().setTitle(view.getTitle());
        hideProgress();
      }

      @Override public void onReceivedError(WebView view, WebResourceRequest request,
          WebResourceError error) {
        super.onReceivedError(view, request, error);
        onLoadError();
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description,
          String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        onLoadError();
      }
    });
    // The spinner is shown before loadUrl so it stays visible until onPageFinished or an error
    // callback hides it.
    showProgress();
    webView.loadUrl(urlSource.getTagboardUrl());
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed here: it steps back in the page history when there is one, otherwise it
    // finishes the activity, which runs the transition set in finish.
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
      if (webView != null && webView.canGoBack()) {
        webView.goBack();
      } else {
        finish();
      }
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

}
