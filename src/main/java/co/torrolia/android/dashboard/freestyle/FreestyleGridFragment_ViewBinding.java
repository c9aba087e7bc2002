/*
 * Binds the fragment's RecyclerView by id, throwing if the layout lacks it or it has another type,
 * and clears the field on unbind. A second unbind throws because target is already null.
 */
package co.torrolia.android.dashboard.freestyle;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class FreestyleGridFragment_ViewBinding implements Unbinder {
  private FreestyleGridFragment target;

  @UiThread
  public FreestyleGridFragment_ViewBinding(FreestyleGridFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreestyleGridFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
