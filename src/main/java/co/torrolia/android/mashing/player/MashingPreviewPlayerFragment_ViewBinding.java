/*
 * Uses Butter Knife to bind views from an inflated layout into fields of a
 * MashingPreviewPlayerFragment, and clears them again on unbind. The constructor must run first,
 * on the UI thread, and unbind may run only once.
 */
package co.torrolia.android.mashing.player;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class MashingPreviewPlayerFragment_ViewBinding implements Unbinder {
  private MashingPreviewPlayerFragment target;

  @UiThread
  public MashingPreviewPlayerFragment_ViewBinding(MashingPreviewPlayerFragment target,
      View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type throws an exception here
    // instead of leaving a null field.
    target.mPlayerWrapper = Utils.findRequiredViewAsType(source, R.id.player_wrapper, "field 'mPlayerWrapper'", ConstraintLayout.class);
    target.firstSurfaceView = Utils.findRequiredViewAsType(source, R.id.first_surface_view, "field 'firstSurfaceView'", GLSurfaceView.class);
    target.mPauseButton = Utils.findRequiredViewAsType(source, R.id.pause_button, "field 'mPauseButton'", ImageView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    // Bound as a plain View, with no type check.
    target.mExitFullScreenButton = Utils.findRequiredView(source, R.id.exit_fullscreen_button, "field 'mExitFullScreenButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MashingPreviewPlayerFragment target = this.target;
    // A second unbind finds target null and throws, because this.target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerWrapper = null;
    target.firstSurfaceView = null;
    target.mPauseButton = null;
    target.mSeekBar = null;
    target.mExitFullScreenButton = null;
  }
}
