/*
 * Sets the dialog's appSettings field to the given preferences, overwriting any earlier value.
 */
package co.torrolia.android.mediapicker.local;

import co.torrolia.android.AppPreferences;

public final class UnsupportedItemWarningDialogMembersInjector {
    public static void injectAppSettings(UnsupportedItemWarningDialog instance, AppPreferences settings) {
        instance.appSettings = settings;
    }
}
