/*
 * Connects the backup screen's fields to views in its inflated layout, then releases them. The
 * constructor looks up each id under the given root and assigns the view to the matching field of
 * the target fragment. unbind clears the stored target and sets each of those fields to null, so
 * the fragment no longer holds the views. Each binding can be unbound once.
 */
package co.torrolia.android.backup;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

import com.github.angads25.toggle.widget.LabeledSwitch;

public class BackupAndRestoreFragment_ViewBinding implements Unbinder {
  /**
   * Held between construction and unbind; null afterwards marks the binding as cleared.
   */
  private BackupAndRestoreFragment target;

  /**
   * findRequiredViewAsType throws IllegalStateException, naming the field, when the id is missing
   * under source or the view has the wrong type. Every listed view must therefore exist in the
   * layout with the declared class.
   */
  @UiThread
  public BackupAndRestoreFragment_ViewBinding(BackupAndRestoreFragment target, View source) {
    this.target = target;

    target.mEngineStatusLabel = Utils.findRequiredViewAsType(source, R.id.engine_status_label, "field 'mEngineStatusLabel'", TextView.class);
    target.mStartBackupButton = Utils.findRequiredViewAsType(source, R.id.start_backup_button, "field 'mStartBackupButton'", Button.class);
    target.mCancelBackupButton = Utils.findRequiredViewAsType(source, R.id.cancel_backup_button, "field 'mCancelBackupButton'", Button.class);
    target.mRestoreButton = Utils.findRequiredViewAsType(source, R.id.restore_button, "field 'mRestoreButton'", Button.class);
    target.mDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'mDescriptionLabel'", TextView.class);
    target.mBackupOnOffToggle = Utils.findRequiredViewAsType(source, R.id.backup_on_off_toggle, "field 'mBackupOnOffToggle'", LabeledSwitch.class);
    target.mChangeProjectButton = Utils.findRequiredViewAsType(source, R.id.change_project_button, "field 'mChangeProjectButton'", Button.class);
    target.mPartialProjectTitleLabel = Utils.findRequiredViewAsType(source, R.id.partial_project_title_label, "field 'mPartialProjectTitleLabel'", TextView.class);
    target.mPartialProjectDetailLabel = Utils.findRequiredViewAsType(source, R.id.partial_project_detail_label, "field 'mPartialProjectDetailLabel'", TextView.class);
    target.mPartialModeViewLayout = Utils.findRequiredViewAsType(source, R.id.partial_mode_view_layout, "field 'mPartialModeViewLayout'", ConstraintLayout.class);
    target.mStatusLabel = Utils.findRequiredViewAsType(source, R.id.status_label, "field 'mStatusLabel'", TextView.class);
    target.mLastBackupLabel = Utils.findRequiredViewAsType(source, R.id.last_backup_label, "field 'mLastBackupLabel'", TextView.class);
    target.mSnippetsProgressLabel = Utils.findRequiredViewAsType(source, R.id.snippets_progress_label, "field 'mSnippetsProgressLabel'", TextView.class);
    target.mBackupProgressSizeText = Utils.findRequiredViewAsType(source, R.id.backup_progress_size_text, "field 'mBackupProgressSizeText'", TextView.class);
    target.mBackingUpProgressBar = Utils.findRequiredViewAsType(source, R.id.backing_up_progress_bar, "field 'mBackingUpProgressBar'", ProgressBar.class);
    target.mProgressStackView = Utils.findRequiredViewAsType(source, R.id.progress_stack_view, "field 'mProgressStackView'", ConstraintLayout.class);
    target.mBackupOnOffToggleLock = Utils.findRequiredViewAsType(source, R.id.backup_on_off_toggle_lock, "field 'mBackupOnOffToggleLock'", ImageView.class);
    // These two are looked up as plain View with no type check, matching their View fields in the
    // fragment.
    target.mUpgradeToProButton = Utils.findRequiredView(source, R.id.upgrade_to_pro_button, "field 'mUpgradeToProButton'");
    target.mGetUnlimitedBackupLayout = Utils.findRequiredView(source, R.id.get_unlimited_backup_layout, "field 'mGetUnlimitedBackupLayout'");
  }

  /**
   * A second call throws instead of clearing again. The target is nulled before the fields, so the
   * binding reads as cleared from here on.
   */
  @Override
  @CallSuper
  public void unbind() {
    BackupAndRestoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every reference set in the constructor, so the fragment no longer points into the
    // destroyed view hierarchy.
    target.mEngineStatusLabel = null;
    target.mStartBackupButton = null;
    target.mCancelBackupButton = null;
    target.mRestoreButton = null;
    target.mDescriptionLabel = null;
    target.mBackupOnOffToggle = null;
    target.mChangeProjectButton = null;
    target.mPartialProjectTitleLabel = null;
    target.mPartialProjectDetailLabel = null;
    target.mPartialModeViewLayout = null;
    target.mStatusLabel = null;
    target.mLastBackupLabel = null;
    target.mSnippetsProgressLabel = null;
    target.mBackupProgressSizeText = null;
    target.mBackingUpProgressBar = null;
    target.mProgressStackView = null;
    target.mBackupOnOffToggleLock = null;
    target.mUpgradeToProButton = null;
    target.mGetUnlimitedBackupLayout = null;
  }
}
