/*
 * Binds MashingActivityNew's @BindView fields by looking up each view id in a root view, and
 * clears them again in unbind. The one-argument constructor uses the window's decor view as the
 * root. Each lookup fails with the quoted field description if the id is missing. unbind can run
 * only once per binding.
 */
package co.torrolia.android.copypaste;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;
import co.torrolia.android.view.CircularProgressBar;

public class MashingActivityNew_ViewBinding implements Unbinder {
  private MashingActivityNew target;

  @UiThread
  public MashingActivityNew_ViewBinding(MashingActivityNew target) {
    // The decor view holds the activity's whole view tree, so every id set by setContentView can
    // be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MashingActivityNew_ViewBinding(MashingActivityNew target, View source) {
    this.target = target;

    // findRequiredView throws, naming the quoted field, when the id is absent. The AsType variant
    // also casts the view to the given class.
    target.mEnterFullScreenButton = Utils.findRequiredView(source, R.id.enter_full_screen_button, "field 'mEnterFullScreenButton'");
    target.mPlayerGuideline = Utils.findRequiredView(source, R.id.player_guideline, "field 'mPlayerGuideline'");
    target.mProjectNameLabel = Utils.findRequiredViewAsType(source, R.id.project_name_label, "field 'mProjectNameLabel'", TextView.class);
    target.mProjectSelectionInfoLabel = Utils.findRequiredViewAsType(source, R.id.project_selection_info_label, "field 'mProjectSelectionInfoLabel'", TextView.class);
    target.mMashDurationLabel = Utils.findRequiredViewAsType(source, R.id.mash_duration_label, "field 'mMashDurationLabel'", TextView.class);
    target.mMashButton = Utils.findRequiredViewAsType(source, R.id.mash_button, "field 'mMashButton'", Button.class);
    target.mProgressSpinner = Utils.findRequiredViewAsType(source, R.id.progress_spinner, "field 'mProgressSpinner'", CircularProgressBar.class);
    target.mProgressGrayoutView = Utils.findRequiredView(source, R.id.progress_grayout_view, "field 'mProgressGrayoutView'");
    target.mNotificationRibbonLayout = Utils.findRequiredView(source, R.id.notification_ribbon_layout, "field 'mNotificationRibbonLayout'");
    target.mNotificationRibbonImage = Utils.findRequiredViewAsType(source, R.id.notification_ribbon_image, "field 'mNotificationRibbonImage'", ImageView.class);
    target.mNotificationRibbonText = Utils.findRequiredViewAsType(source, R.id.notification_ribbon_text, "field 'mNotificationRibbonText'", TextView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", ConstraintLayout.class);
    target.mMashingPlayerParentLayout = Utils.findRequiredViewAsType(source, R.id.mashing_player_parent_layout, "field 'mMashingPlayerParentLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MashingActivityNew target = this.target;
    // A second unbind throws because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field that the constructor set is cleared here, so the binding no longer holds
    // references to the activity's views.
    target.mEnterFullScreenButton = null;
    target.mPlayerGuideline = null;
    target.mProjectNameLabel = null;
    target.mProjectSelectionInfoLabel = null;
    target.mMashDurationLabel = null;
    target.mMashButton = null;
    target.mProgressSpinner = null;
    target.mProgressGrayoutView = null;
    target.mNotificationRibbonLayout = null;
    target.mNotificationRibbonImage = null;
    target.mNotificationRibbonText = null;
    target.mRootLayout = null;
    target.mMashingPlayerParentLayout = null;
  }
}
