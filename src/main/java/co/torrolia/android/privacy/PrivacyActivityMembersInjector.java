/*
 * Static helper that assigns an AppPreferences value to a PrivacyActivity's appSettings field.
 */
package co.torrolia.android.privacy;

import co.torrolia.android.AppPreferences;

public final class PrivacyActivityMembersInjector {
  public static void injectAppSettings(PrivacyActivity instance, AppPreferences appSettings) {
    instance.appSettings = appSettings;
  }
}
