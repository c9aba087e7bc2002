/*
 * Lets code outside CreateRemindersDialog set its scheduler field directly.
 */
package co.torrolia.android.settings.reminders;

public final class CreateRemindersDialogInjector {
	public static void injectScheduler(CreateRemindersDialog instance, DailyRemindersScheduler scheduler) {
		instance.dailyRemindersScheduler = scheduler;
	}
}
