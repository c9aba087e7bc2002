/*
 * Static setter that injects the RemoteConfigManager a TagboardActivity reads its page URL from.
 */
package co.torrolia.android.dashboard;

import co.torrolia.android.RemoteConfigManager;

public final class TagboardActivityInjector {
  public static void setUrlSource(TagboardActivity instance, RemoteConfigManager urlSource) {
    instance.urlSource = urlSource;
  }
}
