/*
 * Static helper that assigns a LocalMediaRepository to a CalendarStoragePermissionActivity's
 * field, so an injector can set it after construction.
 */
package co.torrolia.android.permissions;

import co.torrolia.android.mediapicker.local.LocalMediaRepository;

public final class CalendarStoragePermissionActivityMembersInjector {
  public static void injectLocalMediaRepository(CalendarStoragePermissionActivity instance,
      LocalMediaRepository localMediaRepository) {
    instance.localMediaRepository = localMediaRepository;
  }
}
