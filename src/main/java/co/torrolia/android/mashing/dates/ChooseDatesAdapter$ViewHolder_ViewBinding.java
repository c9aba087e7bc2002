/*
 * Binds a row's button into ChooseDatesAdapter.ViewHolder by looking up row_button in the row
 * view, throwing if it is missing or not a Button; unbind clears the field and may run only once.
 */
package co.torrolia.android.mashing.dates;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class ChooseDatesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChooseDatesAdapter.ViewHolder target;

  @UiThread
  public ChooseDatesAdapter$ViewHolder_ViewBinding(ChooseDatesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mRowButton = Utils.findRequiredViewAsType(source, R.id.row_button, "field 'mRowButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseDatesAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRowButton = null;
  }
}
