/*
 * Pager adapter that shows one DayFragment per day of a DayTimeline. The page count is the
 * timeline's day count, and page n is the date n days after the timeline's start, passed to the
 * fragment as an ISO date string.
 */
package co.torrolia.android.day;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import co.torrolia.android.di.EntryPoints;
import co.torrolia.android.date.TimeFormats;

import org.joda.time.DateTime;

public class DayPagerAdapter extends FragmentStatePagerAdapter {
  private Integer fragmentKey;
  private Fragment currentFragment;

  DayTimeline timeline;

  DayPagerAdapter(Context context, FragmentManager fragmentManager, Integer fragmentKey) {
    super(fragmentManager);
    this.fragmentKey = fragmentKey;
    // Requests injection of this adapter; timeline must be set before getCount or getItem is
    // called.
    EntryPoints.getApplicationComponent(context).injectDayController(this);
  }

  public Fragment getCurrentFragment() {
    return currentFragment;
  }

  DateTime getPageDate(int pageIndex) {
    return timeline.dateAt(pageIndex);
  }

  @Override
  public int getCount() {
    return timeline.getDayCount();
  }

  @Override
  public Fragment getItem(int pageIndex) {
    String date =
        TimeFormats.formatIsoDate(getPageDate(pageIndex));
    return DayFragment.newInstance(fragmentKey, date);
  }

  /**
   * Records the primary page's fragment for getCurrentFragment; the reference check skips
   * reassignment when the same page is reported again.
   */
  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    if (getCurrentFragment() != object) {
      currentFragment = (Fragment) object;
    }
    super.setPrimaryItem(container, position, object);
  }
}
