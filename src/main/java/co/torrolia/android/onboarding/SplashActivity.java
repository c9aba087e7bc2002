/*
 * Splash screen that waits for SplashPreloader and then sends the user to one destination, chosen
 * from the launch Intent's deep link and stored preferences. onStart starts the preload and onStop
 * cancels it, so routing happens only while the activity is visible. onPreloadFinished hands the
 * Intent data to handleDeepLink, which parses offer and migration links and takes the first
 * matching case in a fixed priority order.
 */
package co.torrolia.android.onboarding;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.R;
import co.torrolia.android.dashboard.DashboardActivity;
import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.di.providers.ActivityModule;
import co.torrolia.android.migration.drive.MigrationGDriveAuthentication;
import co.torrolia.android.migration.view.MigrationActivity;
import co.torrolia.android.navigation.ProEntryPoint;
import co.torrolia.android.privacy.PrivacyActivity;
import co.torrolia.android.subscription.yearly.ProYearlyScreenActivity;

import java.util.List;

public class SplashActivity extends AppCompatActivity implements SplashPreloader.Listener {

  private static final String TAG = SplashActivity.class.getSimpleName();
  SplashPreloader preloader;
  AppPreferences settings;

  private void openMigration(MigrationGDriveAuthentication gDriveAuthentication) {
    Intent intent = MigrationActivity.Companion.createIntentWithAuthentication(this, gDriveAuthentication);
    startActivity(intent);
  }

  private void openProYearly(ProEntryPoint entryPoint, String precedingCampaignName) {
    ProYearlyScreenActivity.Companion.startWithArgs(this, entryPoint, precedingCampaignName, true);
  }

  private void openDashboard() {
    DashboardActivity.start2(this);
  }

  /**
   * Resets the what's-new flag before opening onboarding. Trial actions are enabled exactly when a
   * pro entry point was parsed from the link.
   */
  private void openOnboarding(boolean areTrialsActionsEnabled, ProEntryPoint entryPoint) {
    settings.setWhatsNewShown(false);
    OnboardingActivity.start(this, areTrialsActionsEnabled, entryPoint);
  }

  private void openPrivacy() {
    PrivacyActivity.launch(this);
  }

  /**
   * Matches anywhere in the full URL string, host and query included, not only the path.
   */
  private boolean isJoinGroupLink(Uri deepLink) {
    if (deepLink == null) return false;
    return deepLink.toString().contains("join-group");
  }

  /**
   * The dialog cannot be dismissed without pressing OK. OK reruns routing with a null link, so the
   * user goes on to onboarding, privacy or the dashboard as if no link had been given.
   */
  private void showComingSoonDialog() {
    new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
        .setMessage(R.string.freestyle_collab_coming_soon)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
          handleDeepLink(null);
        })
        .create()
        .show();
  }

  /**
   * Any URL containing "migrate" counts as a migration link. A missing or non-numeric expiry makes
   * Long.valueOf throw NumberFormatException, and the link is then ignored by returning null.
   * Missing tokens are passed on as null.
   */
  private MigrationGDriveAuthentication parseMigrationLink(Uri deepLink) {
    if (deepLink == null) return null;

    if (deepLink.toString().contains("migrate")) {
      String token = deepLink.getQueryParameter("access_token");
      String refreshToken = deepLink.getQueryParameter("refresh_token");
      String expiry = deepLink.getQueryParameter("expiry");
      try {
        return new MigrationGDriveAuthentication(token, refreshToken, Long.valueOf(expiry));
      } catch (NumberFormatException e) {
        return null;
      }
    } else return null;
  }

  /**
   * Exact paths are checked first, then a /link/code shape, then /pro with an offer query. For
   * example, /link/abcd splits into the segments link and abcd and gives deepLinkInvalidOfferCode,
   * /pro?offer=qHki gives deepLink15, and /pro with no offer gives deepLink. /link alone has no
   * code segment and falls through to null.
   */
  private ProEntryPoint parseProEntryPoint(Uri deepLink) {
    if (deepLink == null) return null;

    if ("/link/xXgp".equals(deepLink.getPath())) {
      return ProEntryPoint.deepLink10;
    } else if ("/link/qHki".equals(deepLink.getPath())) {
      return ProEntryPoint.deepLink15;
    } else if ("/link/ny2021".equals(deepLink.getPath())) {
      return ProEntryPoint.deepLinkNY2021;
    } else if ("/link/ownitbabe".equals(deepLink.getPath())) {
      return ProEntryPoint.deepLinkOwnitbabe;
    }

    final List<String> pathSegments = deepLink.getPathSegments();

    final String host = pathSegments.size() > 0 ? pathSegments.get(0) : null;
    final String code = pathSegments.size() > 1 ? pathSegments.get(1) : null;

    if ("link".equals(host) && code != null) {
      final String message = "Unrecognized offer code: " + code;
      return ProEntryPoint.deepLinkInvalidOfferCode;
    } else if ("/pro".equals(deepLink.getPath())) {
      final String offerCode = deepLink.getQueryParameter("offer");

      if ("xXgp".equals(offerCode)) {
        return ProEntryPoint.deepLink10;
      } else if ("qHki".equals(offerCode)) {
        return ProEntryPoint.deepLink15;
      } else if ("ny2021".equals(offerCode)) {
        return ProEntryPoint.deepLinkNY2021;
      } else if ("ownitbabe".equals(offerCode)) {
        return ProEntryPoint.deepLinkOwnitbabe;
      } else if (offerCode != null) {
        final String message = "Unrecognized offer code: " + offerCode;
        return ProEntryPoint.deepLinkInvalidOfferCode;
      } else {
        return ProEntryPoint.deepLink;
      }
    }

    return null;
  }

  /**
   * Injection must come before super.onCreate so that settings and preloader are set by the time
   * onStart runs.
   */
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    EntryPoints.getApplicationComponent(this)
        .createActivityComponent(new ActivityModule(this))
        .injectSplashActivity(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_screen_activity);
  }

  @Override protected void onStart() {
    super.onStart();
    preloader.preload(this);
  }

  @Override protected void onStop() {
    super.onStop();
    preloader.cancelPreload();
  }

  @Override public void onPreloadFinished() {
    final Intent intent = getIntent();
    final Uri deepLink = intent.getData();
    handleDeepLink(deepLink);
  }

  /**
   * The order sets precedence: a join-group link wins even over onboarding, onboarding comes
   * before any offer or migration, and an offer link beats a migration link. A URL can parse as
   * both an offer and a migration, and in that case only the offer is used.
   */
  public void handleDeepLink(final Uri deepLink) {
    ProEntryPoint proEntryPoint = parseProEntryPoint(deepLink);
    MigrationGDriveAuthentication migrationGDriveAuthentication = parseMigrationLink(deepLink);

    if (isJoinGroupLink(deepLink)) {
      showComingSoonDialog();
    } else if (settings.shouldShowOnboarding()) {
      openOnboarding(proEntryPoint != null, proEntryPoint);
    } else if (proEntryPoint != null) {
      // proEntryPoint is non-null only when deepLink was non-null, so deepLink is never null here.
      // A missing campaign parameter passes null.
      String precedingCampaignName = deepLink.getQueryParameter("campaign");
      openProYearly(proEntryPoint, precedingCampaignName);
    } else if (migrationGDriveAuthentication != null) {
      openMigration(migrationGDriveAuthentication);
    } else if (settings.shouldShowPrivacyUpdate()) {
      openPrivacy();
    } else {
      openDashboard();
    }
  }
}
