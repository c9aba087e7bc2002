/*
 * Binds the child fragment's RecyclerView field to the view with id recycler_view and clears it on
 * unbind. The lookup fails if that view is missing, and unbind nulls its target first, so a second
 * call throws IllegalStateException.
 */
package co.torrolia.android.copypaste;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class ChooseDatesChildFragmentNew_ViewBinding implements Unbinder {
  private ChooseDatesChildFragmentNew target;

  @UiThread
  public ChooseDatesChildFragmentNew_ViewBinding(ChooseDatesChildFragmentNew target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseDatesChildFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
