/*
 * Connects calendar_grid from the inflated layout to mRecyclerView when ButterKnife.bind runs.
 * findRequiredViewAsType throws if that view is missing or is not a RecyclerView.
 */
package co.torrolia.android.dashboard.timeline;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class TimelineCalendarFragment_ViewBinding implements Unbinder {
  private TimelineCalendarFragment target;

  @UiThread
  public TimelineCalendarFragment_ViewBinding(TimelineCalendarFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.calendar_grid, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimelineCalendarFragment target = this.target;
    // Bindings can be cleared only once: target is nulled first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
