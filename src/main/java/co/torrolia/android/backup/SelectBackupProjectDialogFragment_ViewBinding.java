/*
 * ButterKnife binding that fills the dialog's recycler view and OK button from its layout, failing
 * at bind time if either is missing or has the wrong type, and nulls them again in unbind, which
 * throws on a second call.
 */
package co.torrolia.android.backup;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class SelectBackupProjectDialogFragment_ViewBinding implements Unbinder {
  private SelectBackupProjectDialogFragment target;

  @UiThread
  public SelectBackupProjectDialogFragment_ViewBinding(SelectBackupProjectDialogFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mDialogOkButton = Utils.findRequiredViewAsType(source, R.id.dialog_ok_button, "field 'mDialogOkButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBackupProjectDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind detectable.
    this.target = null;

    target.mRecyclerView = null;
    target.mDialogOkButton = null;
  }
}
