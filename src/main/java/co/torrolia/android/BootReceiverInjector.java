/*
 * Static setter that assigns a BootReceiver's daily reminders scheduler field directly, replacing
 * any earlier value.
 */
package co.torrolia.android;

import co.torrolia.android.settings.reminders.DailyRemindersScheduler;

public final class BootReceiverInjector {
  public static void injectDailyRemindersScheduler(BootReceiver bootReceiver, DailyRemindersScheduler dailyRemindersScheduler) {
    bootReceiver.dailyRemindersScheduler = dailyRemindersScheduler;
  }
}
