/*
 * A Butter Knife binding that fills the five @BindView fields of SnippetPlayerActivity by looking
 * each id up under a root view, and clears them again on unbind. Binding must happen after the
 * activity's content view is set, or the lookups find nothing.
 */
package co.torrolia.android.snippet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;
import co.torrolia.android.day.cut.video.player.eplayer.EPlayerView;

public class SnippetPlayerActivity_ViewBinding implements Unbinder {
  private SnippetPlayerActivity target;

  @UiThread
  public SnippetPlayerActivity_ViewBinding(SnippetPlayerActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SnippetPlayerActivity_ViewBinding(SnippetPlayerActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type.
    target.mDateLabel = Utils.findRequiredViewAsType(source, R.id.date_label, "field 'mDateLabel'", TextView.class);
    target.mLocationLabel = Utils.findRequiredViewAsType(source, R.id.location_label, "field 'mLocationLabel'", TextView.class);
    target.mClipVideoViewFrame = Utils.findRequiredViewAsType(source, R.id.clip_video_view_frame, "field 'mClipVideoViewFrame'", MotionLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ConstraintLayout.class);
    target.mClipVideoView = Utils.findRequiredViewAsType(source, R.id.clip_video_view, "field 'mClipVideoView'", EPlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SnippetPlayerActivity target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateLabel = null;
    target.mLocationLabel = null;
    target.mClipVideoViewFrame = null;
    target.mRootView = null;
    target.mClipVideoView = null;
  }
}
