/*
 * Binds the four views of a PermissionDialogFragment layout to its fields and clears them again.
 * The constructor looks up each view by id in the source view and casts it;
 * Utils.findRequiredViewAsType throws if a view is missing or has the wrong type.
 */
package co.torrolia.android.dashboard;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class PermissionDialogFragment_ViewBinding implements Unbinder {
  private PermissionDialogFragment target;

  @UiThread
  public PermissionDialogFragment_ViewBinding(PermissionDialogFragment target, View source) {
    this.target = target;

    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mDialogTitle'", TextView.class);
    target.mDialogBody = Utils.findRequiredViewAsType(source, R.id.dialog_body, "field 'mDialogBody'", TextView.class);
    target.mDialogOkButton = Utils.findRequiredViewAsType(source, R.id.dialog_ok_button, "field 'mDialogOkButton'", Button.class);
    target.mDialogNopeButton = Utils.findRequiredViewAsType(source, R.id.dialog_nope_button, "field 'mDialogNopeButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionDialogFragment target = this.target;
    // Reading target and nulling it first makes a second unbind fail at once instead of clearing
    // the fields of a fragment that may have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogTitle = null;
    target.mDialogBody = null;
    target.mDialogOkButton = null;
    target.mDialogNopeButton = null;
  }
}
