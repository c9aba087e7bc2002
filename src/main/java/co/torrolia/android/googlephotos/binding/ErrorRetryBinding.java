/*
 * Binds the error-with-retry layout. bind requires the error icon, the error text and the retry
 * button, in that order, to exist under a ConstraintLayout root. The holder keeps only the root
 * and the retry button, so the icon and text are checked and then dropped.
 */
package co.torrolia.android.googlephotos.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.googlephotos.R;

public final class ErrorRetryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton retryButton;

  /**
   * errorIcon and errorText are accepted but not stored; callers can reach them only through
   * getRoot().findViewById.
   */
  private ErrorRetryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView errorIcon,
      @NonNull AppCompatTextView errorText, @NonNull AppCompatButton retryButton) {
    this.rootView = rootView;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorRetryBinding bind(@NonNull View rootView) {
    int id;
    // Each break skips the return and goes to the throw, with id still set to the lookup that
    // failed.
    missingId: {
      id = R.id.errorIcon;
      ImageView errorIcon = rootView.findViewById(id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.errorText;
      AppCompatTextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.retry;
      AppCompatButton retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other type throws ClassCastException
      // here.
      return new ErrorRetryBinding((ConstraintLayout) rootView, errorIcon, errorText, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
