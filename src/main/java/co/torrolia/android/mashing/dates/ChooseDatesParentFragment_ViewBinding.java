package co.torrolia.android.mashing.dates;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.googlephotos.R;

/**
 * Binds the close, back and done views of ChooseDatesParentFragment as plain Views, so no type
 * check happens.
 */
public class ChooseDatesParentFragment_ViewBinding implements Unbinder {
  private ChooseDatesParentFragment target;

  @UiThread
  public ChooseDatesParentFragment_ViewBinding(ChooseDatesParentFragment target, View source) {
    this.target = target;

    // close_button is resolved through the googlephotos R class, while back and done use
    // co.torrolia.android.R. Each id must exist in the inflated layout, or the lookup throws.
    target.mCloseButton = Utils.findRequiredView(source, R.id.close_button, "field 'mCloseButton'");
    target.mBackButton = Utils.findRequiredView(source, co.torrolia.android.R.id.back, "field 'mBackButton'");
    target.mDoneButton = Utils.findRequiredView(source, co.torrolia.android.R.id.done, "field 'mDoneButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseDatesParentFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseButton = null;
    target.mBackButton = null;
    target.mDoneButton = null;
  }
}
