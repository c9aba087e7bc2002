/*
 * Binds a dialog layout with a body, a title, a positive button and a remember check box under a
 * ConstraintLayout root. bind finds the four children by ID, uses the root itself as the
 * container, and throws on the first missing ID. The button and the check box are kept as fields
 * alongside the root.
 */
package co.torrolia.android.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.R;

import com.google.android.material.checkbox.MaterialCheckBox;

public final class RememberDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton positive;

  @NonNull
  public final MaterialCheckBox remember;

  private RememberDialogBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView body,
      @NonNull ConstraintLayout container, @NonNull AppCompatButton positive,
      @NonNull MaterialCheckBox remember, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.positive = positive;
    this.remember = remember;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RememberDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.body;
      AppCompatTextView body = rootView.findViewById(id);
      if (body == null) {
        break missingId;
      }

      // The container is the root itself, so it needs no lookup or null check; this cast runs only
      // after body has been found and throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.positive;
      AppCompatButton positive = rootView.findViewById(id);
      if (positive == null) {
        break missingId;
      }

      id = R.id.remember;
      MaterialCheckBox remember = rootView.findViewById(id);
      if (remember == null) {
        break missingId;
      }

      // id is reassigned before each lookup, so the error path names exactly the ID that returned
      // null.
      id = butterknife.R.id.title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new RememberDialogBinding((ConstraintLayout) rootView, body, container, positive,
          remember, title);
    }
    // Example: a layout without the remember check box breaks out while id equals R.id.remember,
    // and that resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
