/*
 * Binds a progress-and-refresh row: a progress bar, a refresh image and a date text under a
 * ConstraintLayout root. bind looks them up in that order and throws NullPointerException naming
 * the first missing id. Unlike some other bindings here, all three children are stored and
 * exposed.
 */
package co.torrolia.android.googlephotos.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.googlephotos.R;

public final class ProgressRefreshBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView refreshImage;

  @NonNull
  public final TextView dateText;

  /**
   * Every child passed in is kept, so nothing that bind checks is lost.
   */
  private ProgressRefreshBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull ImageView refreshImage,
      @NonNull TextView dateText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.refreshImage = refreshImage;
    this.dateText = dateText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressRefreshBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so the exception message after the block names the missing view.
    int id;
    missingId: {
      id = R.id.progress;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.refresh;
      ImageView refreshImage = rootView.findViewById(id);
      if (refreshImage == null) {
        break missingId;
      }

      id = R.id.txtDate;
      TextView dateText = rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; any other root type throws ClassCastException.
      return new ProgressRefreshBinding((ConstraintLayout) rootView, progressBar, refreshImage,
          dateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
