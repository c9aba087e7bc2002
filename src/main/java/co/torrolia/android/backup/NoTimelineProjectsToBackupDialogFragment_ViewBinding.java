/*
 * Assigns the dialog's OK button from its layout by id and clears it again on unbind. The lookup
 * throws IllegalStateException when the view is missing or is not a Button.
 */
package co.torrolia.android.backup;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class NoTimelineProjectsToBackupDialogFragment_ViewBinding implements Unbinder {
  private NoTimelineProjectsToBackupDialogFragment target;

  @UiThread
  public NoTimelineProjectsToBackupDialogFragment_ViewBinding(NoTimelineProjectsToBackupDialogFragment target,
      View source) {
    this.target = target;

    target.mDialogOkButton = Utils.findRequiredViewAsType(source, R.id.dialog_ok_button, "field 'mDialogOkButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoTimelineProjectsToBackupDialogFragment target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogOkButton = null;
  }
}
