/*
 * ButterKnife binding that fills the eight view fields of RestoreSnapshotFragment from the
 * inflated layout and clears them again. The constructor looks up each view by its id and fails if
 * the view is missing or has the wrong type. unbind nulls the same fields and can succeed only
 * once per binding.
 */
package co.torrolia.android.backup;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class RestoreSnapshotFragment_ViewBinding implements Unbinder {
  private RestoreSnapshotFragment target;

  @UiThread
  public RestoreSnapshotFragment_ViewBinding(RestoreSnapshotFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the type differs, so a layout that lacks any of these views fails at bind time rather
    // than on first use.
    target.mSnapshotDate = Utils.findRequiredViewAsType(source, R.id.snapshot_date, "field 'mSnapshotDate'", TextView.class);
    target.mSnapshotSize = Utils.findRequiredViewAsType(source, R.id.snapshot_size, "field 'mSnapshotSize'", TextView.class);
    // The progress layout alone is kept as a plain View, so no type check is made for it.
    target.mRestoreProgressLayout = Utils.findRequiredView(source, R.id.restore_progress_layout, "field 'mRestoreProgressLayout'");
    target.mRestoringProgressSizeText = Utils.findRequiredViewAsType(source, R.id.restoring_progress_size_text, "field 'mRestoringProgressSizeText'", TextView.class);
    target.mRestoringProgressBar = Utils.findRequiredViewAsType(source, R.id.restoring_progress_bar, "field 'mRestoringProgressBar'", ProgressBar.class);
    target.mRestoringProgressText = Utils.findRequiredViewAsType(source, R.id.restoring_progress_text, "field 'mRestoringProgressText'", TextView.class);
    target.mRestoreBackupButton = Utils.findRequiredViewAsType(source, R.id.restore_backup_button, "field 'mRestoreBackupButton'", Button.class);
    target.mRestoreCancelButton = Utils.findRequiredViewAsType(source, R.id.restore_cancel_button, "field 'mRestoreCancelButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RestoreSnapshotFragment target = this.target;
    // A second unbind finds target already null and throws, which makes double unbinding visible.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSnapshotDate = null;
    target.mSnapshotSize = null;
    target.mRestoreProgressLayout = null;
    target.mRestoringProgressSizeText = null;
    target.mRestoringProgressBar = null;
    target.mRestoringProgressText = null;
    target.mRestoreBackupButton = null;
    target.mRestoreCancelButton = null;
  }
}
