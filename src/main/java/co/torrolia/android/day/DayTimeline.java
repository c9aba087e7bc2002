/*
 * Maps pager indices to calendar days from a fixed start year through today, using start of day in
 * the default time zone, with index 0 as the start date. The day count is padded up to a multiple
 * of the page size, 3, by moving the start earlier, so the last index is always today.
 */
package co.torrolia.android.day;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class DayTimeline {
  private DateTime startDate;
  private final DateTime today;
  private int dayCount;

  public DayTimeline() {
    startDate = DateTime.now()
        .withYear(1900)
        .withMonthOfYear(1)
        .withDayOfMonth(1)
        .withTimeAtStartOfDay();
    today = new DateTime().withTimeAtStartOfDay();
    initRange();
  }

  // Moves the start back so the day count is a multiple of the page size.
  private void initRange() {
    dayCount = Days.daysBetween(startDate, today).getDays() + 1;
    // Example: a count of 45001 leaves remainder 1, so padding is 2, the count becomes 45003 and
    // the start moves back two days.
    int padding = dayCount % getPageSize() != 0 ? getPageSize() - dayCount % getPageSize() : 0;
    dayCount += padding;
    startDate = startDate.minusDays(padding);
  }

  public DateTime dateAt(int pageIndex) {
    return startDate.plusDays(pageIndex);
  }

  public DateTime getToday() {
    return today;
  }

  public int getDayCount() {
    return dayCount;
  }

  public int getPageSize() {
    return 3;
  }
}
