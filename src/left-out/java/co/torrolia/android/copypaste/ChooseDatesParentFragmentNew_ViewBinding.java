/*
 * Binds the parent fragment's close, back and done views by id and clears them on unbind.
 * close_button resolves through the googlephotos R class and the other two through
 * co.torrolia.android.R, matching the fragment's annotations. Each lookup fails on a missing view,
 * and unbind throws IllegalStateException once bindings are cleared.
 */
package co.torrolia.android.copypaste;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.googlephotos.R;

public class ChooseDatesParentFragmentNew_ViewBinding implements Unbinder {
  private ChooseDatesParentFragmentNew target;

  @UiThread
  public ChooseDatesParentFragmentNew_ViewBinding(ChooseDatesParentFragmentNew target, View source) {
    this.target = target;

    target.mCloseButton = Utils.findRequiredView(source, R.id.close_button, "field 'mCloseButton'");
    target.mBackButton = Utils.findRequiredView(source, co.torrolia.android.R.id.back_button, "field 'mBackButton'");
    target.mDoneButton = Utils.findRequiredView(source, co.torrolia.android.R.id.done_button, "field 'mDoneButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseDatesParentFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseButton = null;
    target.mBackButton = null;
    target.mDoneButton = null;
  }
}
