/*
 * Binds one media item view: a thumbnail, type and orientation indicators, a progress bar and
 * error views, under a ConstraintLayout root. bind checks seven children in a fixed order and
 * throws NullPointerException naming the first missing one. The holder keeps five of them. The
 * error indicator and error text must exist but are reachable only through the root.
 */
package co.torrolia.android.googlephotos.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.googlephotos.R;

public final class MediaItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Group is a ConstraintLayout helper whose visibility setting applies to every view it
   * references, so callers can show or hide several views through this one field.
   */
  @NonNull
  public final Group errorGroup;

  @NonNull
  public final ImageView orientationIndicator;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final ImageView typeIndicator;

  /**
   * errorIndicator and errorText are accepted but not stored, so changing their content requires a
   * findViewById on the root.
   */
  private MediaItemBinding(@NonNull ConstraintLayout rootView, @NonNull Group errorGroup,
      @NonNull ImageView errorIndicator, @NonNull AppCompatTextView errorText,
      @NonNull ImageView orientationIndicator, @NonNull ProgressBar progressBar,
      @NonNull ImageView thumbnailImage, @NonNull ImageView typeIndicator) {
    this.rootView = rootView;
    this.errorGroup = errorGroup;
    this.orientationIndicator = orientationIndicator;
    this.progressBar = progressBar;
    this.thumbnailImage = thumbnailImage;
    this.typeIndicator = typeIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaItemBinding bind(@NonNull View rootView) {
    // id tracks the current lookup; after a break it names the missing view in the exception.
    int id;
    missingId: {
      id = R.id.error_group;
      Group errorGroup = rootView.findViewById(id);
      if (errorGroup == null) {
        break missingId;
      }

      id = R.id.error_indicator;
      ImageView errorIndicator = rootView.findViewById(id);
      if (errorIndicator == null) {
        break missingId;
      }

      id = R.id.error_text;
      AppCompatTextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.orientation_indicator;
      ImageView orientationIndicator = rootView.findViewById(id);
      if (orientationIndicator == null) {
        break missingId;
      }

      // R.id.progressBar is shared with LoadingRetryBinding; the lookup is limited to this item's
      // root, so the two do not collide.
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnailImage = rootView.findViewById(id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.type_indicator;
      ImageView typeIndicator = rootView.findViewById(id);
      if (typeIndicator == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException after
      // all lookups have succeeded.
      return new MediaItemBinding((ConstraintLayout) rootView, errorGroup, errorIndicator,
          errorText, orientationIndicator, progressBar, thumbnailImage, typeIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
