/*
 * Binds the processing layout. bind requires a background image, a processing icon and a text view
 * under a ConstraintLayout root, and throws NullPointerException naming the first one missing.
 * Only the background image is kept as a field.
 */
package co.torrolia.android.googlephotos.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.googlephotos.R;

public final class ProcessingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  /**
   * processingIcon and text are checked by bind but not stored.
   */
  private ProcessingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView processingIcon,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProcessingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.background;
      ImageView backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.processing_icon;
      ImageView processingIcon = rootView.findViewById(id);
      if (processingIcon == null) {
        break missingId;
      }

      // R.id.text is a generic id; findViewById returns the first match found under this root.
      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ProcessingBinding((ConstraintLayout) rootView, backgroundImage, processingIcon,
          text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
