/*
 * Binds a layout with a title and a body text under a ConstraintLayout root. bind requires both
 * children to exist and throws NullPointerException with the resource name of the first missing
 * ID. The binding keeps only the root, which getRoot returns.
 */
package co.torrolia.android.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.R;

public final class TitleBodyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private TitleBodyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView body,
      @NonNull TextView title) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBodyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.body;
      TextView body = rootView.findViewById(id);
      if (body == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Both lookups passed; the root is cast to ConstraintLayout, which throws ClassCastException
      // for any other root type.
      return new TitleBodyBinding((ConstraintLayout) rootView, body, title);
    }
    // If body is missing, title is never searched, and the message names body.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
