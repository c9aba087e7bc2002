/*
 * Binds the child panel's RecyclerView from the inflated view, throwing if recyclerView is absent
 * or of another type; unbind sets it back to null and throws on a second call.
 */
package co.torrolia.android.mashing.dates;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class ChooseDatesChildFragment_ViewBinding implements Unbinder {
  private ChooseDatesChildFragment target;

  @UiThread
  public ChooseDatesChildFragment_ViewBinding(ChooseDatesChildFragment target, View source) {
    this.target = target;

    // The description string appears only in the exception message when the lookup fails.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseDatesChildFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
