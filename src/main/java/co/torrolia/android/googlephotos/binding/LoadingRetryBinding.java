/*
 * Binds a loading-or-retry layout with an error image, loading text, a progress bar and a retry
 * button. bind casts the root to ConstraintLayout first and then looks up each child in turn. It
 * throws NullPointerException naming the first missing id. The holder exposes the four children
 * and the root.
 */
package co.torrolia.android.googlephotos.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.googlephotos.R;

public final class LoadingRetryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView errorImageView;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatButton retryButton;

  /**
   * container is the same object as rootView and is not stored; only the four children and the
   * root are kept.
   */
  private LoadingRetryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView errorImageView,
      @NonNull TextView loadingText, @NonNull ProgressBar progressBar,
      @NonNull AppCompatButton retryButton) {
    this.rootView = rootView;
    this.errorImageView = errorImageView;
    this.loadingText = loadingText;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingRetryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any missing-id check.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.errorImage;
      ImageView errorImageView = rootView.findViewById(id);
      if (errorImageView == null) {
        break missingId;
      }

      id = R.id.loadingText;
      TextView loadingText = rootView.findViewById(id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // This looks up R.id.retry, the same id ErrorRetryBinding uses. findViewById searches only
      // within this root, so other layouts that use the id do not clash.
      id = R.id.retry;
      AppCompatButton retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      // The root is cast a second time here; both casts give the same object as container.
      return new LoadingRetryBinding((ConstraintLayout) rootView, container, errorImageView,
          loadingText, progressBar, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
