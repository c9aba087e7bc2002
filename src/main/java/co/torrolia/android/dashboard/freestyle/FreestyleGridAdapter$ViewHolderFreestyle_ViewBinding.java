/*
 * Binds the six views of a freestyle grid cell to the fields of
 * FreestyleGridAdapter.ViewHolderFreestyle and clears them on unbind. The two ImageViews are
 * looked up with a type check, and the rest stay plain Views. Any missing id makes the constructor
 * throw, so the cell layout must contain every id used here. A second unbind throws because target
 * is already null.
 */
package co.torrolia.android.dashboard.freestyle;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.torrolia.android.R;

public class FreestyleGridAdapter$ViewHolderFreestyle_ViewBinding implements Unbinder {
  private FreestyleGridAdapter.ViewHolderFreestyle target;

  @UiThread
  public FreestyleGridAdapter$ViewHolderFreestyle_ViewBinding(FreestyleGridAdapter.ViewHolderFreestyle target,
      View source) {
    this.target = target;

    target.mRootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'mRootLayout'");
    target.mContentViewLayout = Utils.findRequiredView(source, R.id.content_view_layout, "field 'mContentViewLayout'");
    target.mPlusIcon = Utils.findRequiredViewAsType(source, R.id.plus_icon, "field 'mPlusIcon'", ImageView.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'mImageView'", ImageView.class);
    target.mSelectionOverlay = Utils.findRequiredView(source, R.id.selection_overlay, "field 'mSelectionOverlay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FreestyleGridAdapter.ViewHolderFreestyle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mContentViewLayout = null;
    target.mPlusIcon = null;
    target.mProgressBar = null;
    target.mImageView = null;
    target.mSelectionOverlay = null;
  }
}
