/*
 * Binds the two text fields of a recent-backups row to views under the row's root by id, and sets
 * both back to null on unbind. Each lookup throws IllegalStateException if its view is missing or
 * is not a TextView.
 */
package co.torrolia.android.backup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class RecentBackupsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecentBackupsAdapter.ViewHolder target;

  @UiThread
  public RecentBackupsAdapter$ViewHolder_ViewBinding(RecentBackupsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mBackupDateField = Utils.findRequiredViewAsType(source, R.id.backup_date_field, "field 'mBackupDateField'", TextView.class);
    target.mBackupDeviceAndSizeField = Utils.findRequiredViewAsType(source, R.id.backup_device_and_size_field, "field 'mBackupDeviceAndSizeField'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentBackupsAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackupDateField = null;
    target.mBackupDeviceAndSizeField = null;
  }
}
