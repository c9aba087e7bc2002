/*
 * ButterKnife binding that looks up four views and assigns them to the activity's annotated
 * fields, then sets them back to null on unbind. The single-argument constructor binds against the
 * window's decor view.
 */
package co.torrolia.android.day.cut.photo;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class PhotoSnippetCutActivity_ViewBinding implements Unbinder {
  private PhotoSnippetCutActivity target;

  @UiThread
  public PhotoSnippetCutActivity_ViewBinding(PhotoSnippetCutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoSnippetCutActivity_ViewBinding(PhotoSnippetCutActivity target, View source) {
    this.target = target;

    // These required lookups throw if a view id is missing from the layout or the view has the
    // wrong type, so the layout and the field types must agree.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", ConstraintLayout.class);
    target.mResizeImageLayout = Utils.findRequiredView(source, R.id.resize_image_layout, "field 'mResizeImageLayout'");
    target.mResizeImageView = Utils.findRequiredViewAsType(source, R.id.resize_image_view, "field 'mResizeImageView'", SubsamplingScaleImageView.class);
    target.mCutImageButton = Utils.findRequiredViewAsType(source, R.id.cut_image_button, "field 'mCutImageButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoSnippetCutActivity target = this.target;
    // A null target marks the bindings as cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mResizeImageLayout = null;
    target.mResizeImageView = null;
    target.mCutImageButton = null;
  }
}
