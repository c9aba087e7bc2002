/*
 * Binds the restore dialog layout, rooted in a LinearLayout, to its title, body and two buttons.
 * bind looks up the four children in order and throws NullPointerException naming the first absent
 * ID. On success the cancel and restore buttons become public fields, and getRoot returns the
 * LinearLayout.
 */
package co.torrolia.android.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import co.torrolia.android.R;

public final class RestoreDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button restoreButton;

  private RestoreDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView dialogRestoreBody,
      @NonNull Button cancelButton, @NonNull Button restoreButton,
      @NonNull TextView dialogRestoreTitle) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.restoreButton = restoreButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RestoreDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_restore_body;
      TextView dialogRestoreBody = rootView.findViewById(id);
      if (dialogRestoreBody == null) {
        break missingId;
      }

      // The cancel button's ID is dialog_restore_cancel_button and the restore button's is
      // dialog_restore_button; the field names follow the constructor parameters, not the IDs.
      id = R.id.dialog_restore_cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.dialog_restore_button;
      Button restoreButton = rootView.findViewById(id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.dialog_restore_title;
      TextView dialogRestoreTitle = rootView.findViewById(id);
      if (dialogRestoreTitle == null) {
        break missingId;
      }

      // Reached only when all four views exist; the cast fails with ClassCastException if the root
      // is not a LinearLayout.
      return new RestoreDialogBinding((LinearLayout) rootView, dialogRestoreBody, cancelButton,
          restoreButton, dialogRestoreTitle);
    }
    // id holds the ID of the lookup that returned null, because each step sets it before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
