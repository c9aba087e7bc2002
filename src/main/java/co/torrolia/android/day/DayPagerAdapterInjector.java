/*
 * Static setter that stores a DayTimeline in a DayPagerAdapter's timeline field.
 */
package co.torrolia.android.day;

public final class DayPagerAdapterInjector {
  public static void injectTimeline(
      DayPagerAdapter instance, DayTimeline timeline) {
    instance.timeline = timeline;
  }
}
