/*
 * Binds the dashboard activity's view fields to the views with matching ids, and clears them
 * again. The single-argument constructor uses the activity window's decor view as the search root;
 * the two-argument one accepts any root. Each lookup fails with an exception naming the field when
 * the id is missing or the view has the wrong type. unbind may run only once per binding.
 */
package co.torrolia.android.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class DashboardActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, which sets it to null to mark the binding as cleared.
   */
  private DashboardActivity target;

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target, View source) {
    this.target = target;

    // Typed lookups cast the found view, so changing a layout view to another class fails here
    // instead of later.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProjectNameLayout = Utils.findRequiredView(source, R.id.project_name_layout, "field 'mProjectNameLayout'");
    target.mProjectName = Utils.findRequiredViewAsType(source, R.id.project_name_text, "field 'mProjectName'", TextView.class);
    target.mProjectArrow = Utils.findRequiredViewAsType(source, R.id.project_arrow, "field 'mProjectArrow'", ImageView.class);
    target.mActionSettings = Utils.findRequiredViewAsType(source, R.id.action_settings, "field 'mActionSettings'", ImageView.class);
    target.mMashButton = Utils.findRequiredView(source, R.id.mash_button, "field 'mMashButton'");
    target.mAutoFillCancelButton = Utils.findRequiredView(source, R.id.auto_fill_cancel_button, "field 'mAutoFillCancelButton'");
    target.mAutoFillDiscardButton = Utils.findRequiredView(source, R.id.auto_fill_discard_button, "field 'mAutoFillDiscardButton'");
    target.mAutoFillKeepButton = Utils.findRequiredView(source, R.id.auto_fill_keep_button, "field 'mAutoFillKeepButton'");
    target.mClickPreventionLayout = Utils.findRequiredView(source, R.id.click_prevention_layout, "field 'mClickPreventionLayout'");
    target.mOuterLayout = Utils.findRequiredViewAsType(source, R.id.outer_layout, "field 'mOuterLayout'", ConstraintLayout.class);
    target.mStoragePermissionMotionLayout = Utils.findRequiredViewAsType(source, R.id.storage_permission_motion_layout, "field 'mStoragePermissionMotionLayout'", MotionLayout.class);
    target.mStoragePermissionAsk = Utils.findRequiredView(source, R.id.storage_permission_ask, "field 'mStoragePermissionAsk'");
    target.mStoragePermissionClose = Utils.findRequiredView(source, R.id.storage_permission_close, "field 'mStoragePermissionClose'");
    target.mAutoFillButton = Utils.findRequiredView(source, R.id.auto_fill_button, "field 'mAutoFillButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views once the binding ends.
    target.mToolbar = null;
    target.mProjectNameLayout = null;
    target.mProjectName = null;
    target.mProjectArrow = null;
    target.mActionSettings = null;
    target.mMashButton = null;
    target.mAutoFillCancelButton = null;
    target.mAutoFillDiscardButton = null;
    target.mAutoFillKeepButton = null;
    target.mClickPreventionLayout = null;
    target.mOuterLayout = null;
    target.mStoragePermissionMotionLayout = null;
    target.mStoragePermissionAsk = null;
    target.mStoragePermissionClose = null;
    target.mAutoFillButton = null;
  }
}
