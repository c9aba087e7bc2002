/*
 * Sets the fragment's presenter field by direct assignment; getVisibleDays and the auto-fill
 * listener both rely on it.
 */
package co.torrolia.android.dashboard.timeline;

public final class TimelineCalendarFragmentInjector {
  public static void injectPresenter(TimelineCalendarFragment instance,
      TimelineAutoFiller presenter) {
    instance.presenter = presenter;
  }
}
