/*
 * Assigns the fragment's presenter field from a supplied ReminderSettings instance.
 */
package co.torrolia.android.settings.reminders;

public final class DailyRemindersFragmentInjector {
	public static void injectDependency(DailyRemindersFragment fragment, ReminderSettings presenter) {
		fragment.presenter = presenter;
	}
}
