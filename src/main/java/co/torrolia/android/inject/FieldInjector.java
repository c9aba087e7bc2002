/*
 * Sets a Reminder's appConfig field directly to the given RemoteConfigManager.
 */
package co.torrolia.android.inject;

import co.torrolia.android.RemoteConfigManager;

public final class FieldInjector {
  public static void inject(Reminder instance, RemoteConfigManager remoteConfig) {
    instance.appConfig = remoteConfig;
  }
}
