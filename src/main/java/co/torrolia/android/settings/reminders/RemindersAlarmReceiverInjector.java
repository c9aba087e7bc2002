/*
 * Sets three fields on a RemindersAlarmReceiver from outside it: its preferences, its asset store
 * and a Context. Each method writes one field only, with no null check, and the calls may come in
 * any order.
 */
package co.torrolia.android.settings.reminders;

import android.content.Context;

import co.torrolia.android.AppPreferences;
import co.torrolia.android.api.assets.AssetStore;

public final class RemindersAlarmReceiverInjector {
	public static void injectSettings(RemindersAlarmReceiver instance, AppPreferences appSettings) {
		instance.appSettings = appSettings;
	}

	public static void injectApiClient(RemindersAlarmReceiver instance, AssetStore assetUpdater) {
		instance.assetUpdater = assetUpdater;
	}

	public static void injectContext(RemindersAlarmReceiver instance, Context context) {
		instance.context = context;
	}
}
