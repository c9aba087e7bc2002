/*
 * Binds BackupThisDeviceFragment's two buttons and body text to views found by id in the inflated
 * layout, and clears them again on unbind. The constructor throws if a required view is missing or
 * has the wrong type.
 */
package co.torrolia.android.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class BackupThisDeviceFragment_ViewBinding implements Unbinder {
  private BackupThisDeviceFragment target;

  @UiThread
  public BackupThisDeviceFragment_ViewBinding(BackupThisDeviceFragment target, View source) {
    this.target = target;

    target.mDialogOkButton = Utils.findRequiredViewAsType(source, R.id.dialog_ok_button, "field 'mDialogOkButton'", Button.class);
    target.mDialogNopeButton = Utils.findRequiredViewAsType(source, R.id.dialog_nope_button, "field 'mDialogNopeButton'", Button.class);
    target.mDialogBody = Utils.findRequiredViewAsType(source, R.id.dialog_body, "field 'mDialogBody'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupThisDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so the guard above trips on any later call
    // and each binding is released once.
    this.target = null;

    target.mDialogOkButton = null;
    target.mDialogNopeButton = null;
    target.mDialogBody = null;
  }
}
