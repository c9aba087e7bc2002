/*
 * Binds MashingActivity's view fields to the views in its layout and later clears them, following
 * ButterKnife's Unbinder contract. The constructor looks up each view by resource id, casting
 * where the field needs a concrete type, and keeps the activity so that unbind can null the same
 * fourteen fields. unbind may be called only once per binding.
 */
package co.torrolia.android.mashing;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;
import co.torrolia.android.view.CircularProgressBar;

public class MashingActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; set by the constructor and nulled by unbind, which is how a second
     * unbind is detected.
     */
    private MashingActivity target;

    @UiThread
    public MashingActivity_ViewBinding(MashingActivity target) {
        // Searches from the window's decor view, so every id must already be in the activity's
        // content view when this runs, or the lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MashingActivity_ViewBinding(MashingActivity target, View source) {
        this.target = target;

        // Each findRequired call throws IllegalStateException naming the field if the id is absent
        // under source, and the AsType variants also fail on a view of the wrong class, so the
        // layout and these fields must stay in step.
        target.mMashingPreviewPlayerContainer = Utils.findRequiredViewAsType(source, R.id.mashing_preview_player_container, "field 'mMashingPreviewPlayerContainer'", FrameLayout.class);
        // Fields bound without a class argument (this one, the gray-out view and the ribbon
        // layout) hold plain View references.
        target.mEnterFullScreenButton = Utils.findRequiredView(source, R.id.enter_full_screen_button, "field 'mEnterFullScreenButton'");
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
        target.mMashingPlayerWithChildrenContainer = Utils.findRequiredViewAsType(source, R.id.mashing_player_with_children_container, "field 'mMashingPlayerWithChildrenContainer'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MashingActivity target = this.target;
        // A second unbind throws because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's bound fields are null, so code touching them after unbind sees
        // null.
        target.mMashingPreviewPlayerContainer = null;
        target.mEnterFullScreenButton = null;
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
        target.mMashingPlayerWithChildrenContainer = null;
    }
}
