/*
 * ButterKnife helper that assigns the four view fields of the only-project dialog from its layout
 * and nulls them on unbind. A repeated unbind throws IllegalStateException.
 */
package co.torrolia.android.dashboard.project;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class UnableToDeleteOnlyProjectDialogFragment_ViewBinding implements Unbinder {
  private UnableToDeleteOnlyProjectDialogFragment target;

  @UiThread
  public UnableToDeleteOnlyProjectDialogFragment_ViewBinding(
      UnableToDeleteOnlyProjectDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested type.
    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mDialogTitle'", TextView.class);
    target.mDialogBody = Utils.findRequiredViewAsType(source, R.id.dialog_body, "field 'mDialogBody'", TextView.class);
    target.mDialogOkButton = Utils.findRequiredViewAsType(source, R.id.dialog_ok_button, "field 'mDialogOkButton'", Button.class);
    target.mDialogCreateProjectButton = Utils.findRequiredViewAsType(source, R.id.dialog_create_project_button, "field 'mDialogCreateProjectButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnableToDeleteOnlyProjectDialogFragment target = this.target;
    // target is null only after an earlier unbind, so a second call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogTitle = null;
    target.mDialogBody = null;
    target.mDialogOkButton = null;
    target.mDialogCreateProjectButton = null;
  }
}
