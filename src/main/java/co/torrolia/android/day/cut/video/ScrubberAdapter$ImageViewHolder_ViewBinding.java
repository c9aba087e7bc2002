/*
 * Binds the single frame ImageView of a ScrubberAdapter item. The constructor looks up frame_image
 * in the item view and assigns it to the holder, and unbind clears it.
 */
package co.torrolia.android.day.cut.video;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class ScrubberAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private ScrubberAdapter.ImageViewHolder target;

  @UiThread
  public ScrubberAdapter$ImageViewHolder_ViewBinding(ScrubberAdapter.ImageViewHolder target,
      View source) {
    this.target = target;

    target.mFrameImage = Utils.findRequiredViewAsType(source, R.id.frame_image, "field 'mFrameImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScrubberAdapter.ImageViewHolder target = this.target;
    // Unbinding is allowed only once; a second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameImage = null;
  }
}
