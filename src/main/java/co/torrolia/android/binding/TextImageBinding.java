/*
 * Binds a small layout, made of a message text and a title image, under a ConstraintLayout root.
 * bind requires both children and throws with the resource name of the first one missing. Only the
 * message view is kept as a field next to the root.
 */
package co.torrolia.android.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.R;

public final class TextImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView messageView;

  private TextImageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView messageView,
      @NonNull ImageView titleImage) {
    this.rootView = rootView;
    this.messageView = messageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.messageView;
      TextView messageView = rootView.findViewById(id);
      if (messageView == null) {
        break missingId;
      }

      // If messageView was missing, execution has already left the block, so this lookup runs only
      // once the message view is known to exist.
      id = R.id.titleImage;
      ImageView titleImage = rootView.findViewById(id);
      if (titleImage == null) {
        break missingId;
      }

      return new TextImageBinding((ConstraintLayout) rootView, messageView, titleImage);
    }
    // Example: with the image absent, id is R.id.titleImage here, and the message ends with its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
