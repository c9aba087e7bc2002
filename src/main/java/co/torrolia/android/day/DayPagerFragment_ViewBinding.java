/*
 * Connects viewpager and reorder_button to mViewPager and mReorderButton. Each lookup throws if
 * its view is missing, and the pager also throws if its view is of the wrong type.
 */
package co.torrolia.android.day;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class DayPagerFragment_ViewBinding implements Unbinder {
  private DayPagerFragment target;

  @UiThread
  public DayPagerFragment_ViewBinding(DayPagerFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mReorderButton = Utils.findRequiredView(source, R.id.reorder_button, "field 'mReorderButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DayPagerFragment target = this.target;
    // unbind works only once: target is nulled before the fields are cleared, so a repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mReorderButton = null;
  }
}
