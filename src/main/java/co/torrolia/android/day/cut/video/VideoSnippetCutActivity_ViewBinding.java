/*
 * Binds the activity's view fields; ButterKnife.bind(this) in the activity loads this class by
 * name. The constructor finds each required view by id under the source view, which defaults to
 * the window's decor view, and assigns it to the activity's package-visible field. The field
 * description is passed with each lookup so a missing view can be reported by field name. unbind
 * clears every field so the activity no longer holds the views.
 */
package co.torrolia.android.day.cut.video;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;
import co.torrolia.android.day.cut.video.player.eplayer.EPlayerView;

public class VideoSnippetCutActivity_ViewBinding implements Unbinder {
  private VideoSnippetCutActivity activity;

  @UiThread
  public VideoSnippetCutActivity_ViewBinding(VideoSnippetCutActivity activity) {
    // Uses the decor view as the root, so the lookups cover the activity's whole content.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public VideoSnippetCutActivity_ViewBinding(VideoSnippetCutActivity activity, View source) {
    // Keeps the activity so that unbind can later find which object's fields to clear.
    this.activity = activity;

    // Plain View fields are found with findRequiredView and need no cast.
    activity.mSeekBackBtn = Utils.findRequiredView(source, R.id.btn_seek_back, "field 'mSeekBackBtn'");
    activity.mSeekForwardBtn = Utils.findRequiredView(source, R.id.btn_seek_forward, "field 'mSeekForwardBtn'");
    activity.mTrimButton = Utils.findRequiredView(source, R.id.trim_button, "field 'mTrimButton'");
    // Typed fields are looked up with the expected class, so a view of another type fails at bind
    // time rather than later.
    activity.mControlContainer = Utils.findRequiredViewAsType(source, R.id.clipper_control_container, "field 'mControlContainer'", LinearLayout.class);
    activity.mRotateControl = Utils.findRequiredView(source, R.id.rotate_control, "field 'mRotateControl'");
    activity.mCropToFillControl = Utils.findRequiredView(source, R.id.crop_to_fill_control, "field 'mCropToFillControl'");
    activity.mPreviewButton = Utils.findRequiredView(source, R.id.preview_button, "field 'mPreviewButton'");
    activity.mScrubberSecondBorder = Utils.findRequiredView(source, R.id.scrubber_second_border, "field 'mScrubberSecondBorder'");
    activity.mProgressBar = Utils.findRequiredView(source, R.id.loader_progress, "field 'mProgressBar'");
    activity.mScrubberRecyclerView = Utils.findRequiredViewAsType(source, R.id.scrubber_recycler_view, "field 'mScrubberRecyclerView'", RecyclerView.class);
    activity.mVideoCurrentTime = Utils.findRequiredViewAsType(source, R.id.video_current_time, "field 'mVideoCurrentTime'", TextView.class);
    activity.mClipVideoViewFrame = Utils.findRequiredViewAsType(source, R.id.clip_video_view_frame, "field 'mClipVideoViewFrame'", MotionLayout.class);
    activity.mClipVideoOuterLayout = Utils.findRequiredViewAsType(source, R.id.clip_video_outer_layout, "field 'mClipVideoOuterLayout'", ConstraintLayout.class);
    activity.mBrightnessControl = Utils.findRequiredView(source, R.id.brightness_control, "field 'mBrightnessControl'");
    activity.mVolumeControl = Utils.findRequiredView(source, R.id.volume_control, "field 'mVolumeControl'");
    activity.mLengthControl = Utils.findRequiredView(source, R.id.snippet_length_control, "field 'mLengthControl'");
    activity.mClipVideoView = Utils.findRequiredViewAsType(source, R.id.clip_video_view, "field 'mClipVideoView'", EPlayerView.class);
    activity.mScrubberLayout = Utils.findRequiredView(source, R.id.scrubber_layout, "field 'mScrubberLayout'");
    activity.mVolumeControlLock = Utils.findRequiredView(source, R.id.volume_control_lock, "field 'mVolumeControlLock'");
    activity.mBrightnessControlLock = Utils.findRequiredView(source, R.id.brightness_control_lock, "field 'mBrightnessControlLock'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoSnippetCutActivity target = this.activity;
    // A second unbind fails, because the activity reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Every field bound in the constructor is nulled here, so the two lists must change together.
    target.mSeekBackBtn = null;
    target.mSeekForwardBtn = null;
    target.mTrimButton = null;
    target.mControlContainer = null;
    target.mRotateControl = null;
    target.mCropToFillControl = null;
    target.mPreviewButton = null;
    target.mScrubberSecondBorder = null;
    target.mProgressBar = null;
    target.mScrubberRecyclerView = null;
    target.mVideoCurrentTime = null;
    target.mClipVideoViewFrame = null;
    target.mClipVideoOuterLayout = null;
    target.mBrightnessControl = null;
    target.mVolumeControl = null;
    target.mLengthControl = null;
    target.mClipVideoView = null;
    target.mScrubberLayout = null;
    target.mVolumeControlLock = null;
    target.mBrightnessControlLock = null;
  }
}
